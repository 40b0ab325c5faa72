package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Play games services' result of a score submission; nothing here reads it.
 */
public final class SubmitScoreResult {
}
