package com.google.android.gms.games.achievement;

import android.net.Uri;

/**
 * Stand-in for one of the game's achievements as Play games services report it. State 0 is
 * unlocked; any other state is still locked.
 */
public final class Achievement {

	public static final int STATE_UNLOCKED = 0;

	private final String achievementId;
	private final String description;
	private int state;
	private final Uri unlockedImageUri;
	private final Uri revealedImageUri;

	public Achievement(String achievementId, String description, int state,
			Uri unlockedImageUri, Uri revealedImageUri) {
		this.achievementId = achievementId;
		this.description = description;
		this.state = state;
		this.unlockedImageUri = unlockedImageUri;
		this.revealedImageUri = revealedImageUri;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public String getDescription() {
		return description;
	}

	public int getState() {
		return state;
	}

	public Uri getUnlockedImageUri() {
		return unlockedImageUri;
	}

	public Uri getRevealedImageUri() {
		return revealedImageUri;
	}

	/**
	 * The real Achievement has no unlock; its client unlocks it.
	 */
	public void unlock() {
		state = STATE_UNLOCKED;
	}
}
