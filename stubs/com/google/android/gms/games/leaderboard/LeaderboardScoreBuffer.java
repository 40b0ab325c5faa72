package com.google.android.gms.games.leaderboard;

import java.util.List;

import com.google.android.gms.common.data.DataBuffer;

/**
 * Stand-in for Play games services' LeaderboardScoreBuffer: the LeaderboardScores that one load read.
 */
public final class LeaderboardScoreBuffer extends DataBuffer<LeaderboardScore> {

	public LeaderboardScoreBuffer(List<LeaderboardScore> items) {
		super(items);
	}
}
