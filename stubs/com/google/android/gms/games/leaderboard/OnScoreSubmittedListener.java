package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Play games services' callback of a score submission.
 */
public interface OnScoreSubmittedListener {
	void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
