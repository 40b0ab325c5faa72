package com.google.android.gms.games.achievement;

/**
 * Stand-in for Play games services' callback of an achievements load.
 */
public interface OnAchievementsLoadedListener {
	void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
