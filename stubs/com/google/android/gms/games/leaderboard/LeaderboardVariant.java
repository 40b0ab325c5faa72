package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Play games services' leaderboard variants: the time span and the collection of a
 * score list. The in-memory client keeps one list a leaderboard, all-time and public.
 */
public interface LeaderboardVariant {
	int TIME_SPAN_ALL_TIME = 2;
	int COLLECTION_PUBLIC = 0;
}
