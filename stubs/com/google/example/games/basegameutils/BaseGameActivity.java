package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.games.GamesClient;

/**
 * Stand-in for the games sign-in helper (sign-in services are not rebuilt here): an Activity that
 * owns one GamesClient. A user-initiated sign-in connects it, signs in at once as this machine's
 * user and hands on to onSignInSucceeded with the type it was given.
 */
public abstract class BaseGameActivity extends Activity {

	private final GamesClient mGamesClient = new GamesClient();

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	public boolean isSignedIn() {
		return mGamesClient.isSignedIn();
	}

	public void beginUserInitiatedSignIn(String type) {
		mGamesClient.connect();
		mGamesClient.signIn(System.getProperty("user.name"));
		onSignInSucceeded(type);
	}

	public abstract void onSignInSucceeded(String type);

	public abstract void onSignInFailed();
}
