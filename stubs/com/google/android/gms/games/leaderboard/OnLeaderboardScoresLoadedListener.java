package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Play games services' callback of a top scores load.
 */
public interface OnLeaderboardScoresLoadedListener {
	void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboards,
			LeaderboardScoreBuffer scores);
}
