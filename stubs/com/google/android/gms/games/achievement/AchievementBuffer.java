package com.google.android.gms.games.achievement;

import java.util.List;

import com.google.android.gms.common.data.DataBuffer;

/**
 * Stand-in for Play games services' AchievementBuffer: the Achievements that one load read.
 */
public final class AchievementBuffer extends DataBuffer<Achievement> {

	public AchievementBuffer(List<Achievement> items) {
		super(items);
	}
}
