package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for Play games services' client. There is no games server here, so the client keeps in
 * memory what the server would hold for this game: each leaderboard's best score per player (one
 * all-time public list a leaderboard) and the game's achievements. Other players' scores
 * (submitScore) and the game's achievement list (putAchievement) are put in by a test's or a
 * try's own call. Listeners are called at once, with status 0 (success).
 */
public class GamesClient {

	private boolean connected;
	private String player;
	private final Map<String, Map<String, Long>> leaderboards = new HashMap<String, Map<String, Long>>();
	private final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Connects at once; the real client connects asynchronously.
	 */
	public void connect() {
		connected = true;
	}

	/** Signs in the player with that display name; the sign-in helper calls it. */
	public void signIn(String displayName) {
		player = displayName;
	}

	public boolean isSignedIn() {
		return player != null;
	}

	/** Keeps the player's best score on that leaderboard. */
	public void submitScore(String leaderboardId, String displayName, long score) {
		leaderboards.computeIfAbsent(leaderboardId, id -> new HashMap<String, Long>())
				.merge(displayName, score, Math::max);
	}

	public void submitScoreImmediate(OnScoreSubmittedListener listener, String leaderboardId,
			long score) {
		submitScore(leaderboardId, player, score);
		listener.onScoreSubmitted(0, new SubmitScoreResult());
	}

	/** Lists that leaderboard's scores best first, at most maxResults of them. */
	public void loadTopScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId,
			int span, int leaderboardCollection, int maxResults) {
		List<LeaderboardScore> top = leaderboards
				.getOrDefault(leaderboardId, Collections.<String, Long>emptyMap()).entrySet()
				.stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
				.limit(maxResults)
				.map(e -> new LeaderboardScore(e.getKey(), String.valueOf(e.getValue())))
				.collect(Collectors.toList());
		listener.onLeaderboardScoresLoaded(0,
				new LeaderboardBuffer(Collections.singletonList(leaderboardId)),
				new LeaderboardScoreBuffer(top));
	}

	/** Adds one of the game's achievements. */
	public void putAchievement(Achievement achievement) {
		achievements.put(achievement.getAchievementId(), achievement);
	}

	public void unlockAchievement(String id) {
		Achievement achievement = achievements.get(id);
		if (achievement != null)
			achievement.unlock();
	}

	public void loadAchievements(OnAchievementsLoadedListener listener) {
		listener.onAchievementsLoaded(0,
				new AchievementBuffer(new ArrayList<Achievement>(achievements.values())));
	}

	/** An intent for the screen that shows that leaderboard. */
	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}
}
