package com.google.android.gms.games.leaderboard;

import java.util.List;

import com.google.android.gms.common.data.DataBuffer;

/**
 * Stand-in for Play games services' LeaderboardBuffer: the ids of the leaderboards that one load read.
 */
public final class LeaderboardBuffer extends DataBuffer<String> {

	public LeaderboardBuffer(List<String> items) {
		super(items);
	}
}
