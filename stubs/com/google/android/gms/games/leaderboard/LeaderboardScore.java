package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Play games services' leaderboard entry: who holds the score and the score as text.
 */
public final class LeaderboardScore {

	private final String scoreHolderDisplayName;
	private final String displayScore;

	public LeaderboardScore(String scoreHolderDisplayName, String displayScore) {
		this.scoreHolderDisplayName = scoreHolderDisplayName;
		this.displayScore = displayScore;
	}

	public String getScoreHolderDisplayName() {
		return scoreHolderDisplayName;
	}

	public String getDisplayScore() {
		return displayScore;
	}
}
