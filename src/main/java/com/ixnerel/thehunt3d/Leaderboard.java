package com.ixnerel.thehunt3d;

/**
 * One row of the leaderboard list: the player's display name and the score as it is shown.
 */
public class Leaderboard {
	/**
	 * Names over 20 characters show only their first 19.
	 */
	String player;
	String score;
}
