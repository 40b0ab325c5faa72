/*
 * Runs a Unity player view inside a full-screen Android activity and lays two native panels over
 * it: a leaderboard list on the right edge and a full-screen achievements and status page. Public
 * methods such as showListview, showAcheivments, showLeaderboard, unlockArcheivment and islocked
 * post their work to the UI thread. They create the games client if needed and connect it, then
 * either load data from Google Play Games or start sign-in with a string tag, and
 * onSignInSucceeded resumes the matching load from that tag. Loaded results fill the shared scores
 * and acheivments lists, which the two adapters draw. The scene field records which screen is up,
 * so onBackPressed can close the panel or message Unity, and the accelerometer's y axis is kept
 * for getvalue.
 */
package com.ixnerel.thehunt3d;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Extends the sign-in helper activity and also implements SensorEventListener, so one object gets
 * both the sign-in callbacks and the accelerometer readings.
 */
public class MainActivity extends BaseGameActivity implements
		SensorEventListener {

	private UnityPlayer mUnityPlayer;
	/**
	 * Gets onCreate, onStart and onStop forwarded from this activity's lifecycle, and is asked
	 * first on every back press.
	 */
	Chartboost cb;
	SensorManager sensorManager;
	private Sensor senAccelerometer;
	private RelativeLayout mainLayout;
	private RelativeLayout unityGameLayout;
	private RelativeLayout listViewLayout;
	private RelativeLayout mainAcheivmentsLayout;
	private ListView listView;
	private GamesClient mGamesClient;
	/**
	 * An empty string means no screen that onBackPressed handles itself; onBackPressed compares
	 * against fixed names and resets this to "" after handling one.
	 */
	private String scene = "";
	private Display display;
	/**
	 * width and height are read once in onCreate and size every view, including the rows built
	 * later by both adapters.
	 */
	private int width;
	private int height;
	/**
	 * Replaced with a new dialog each time a load starts, and dismissed only in that load's
	 * callback.
	 */
	private ProgressDialog progressDialog;
	/**
	 * The same list object is handed to ListAdapter, so clearing and refilling it here changes
	 * what the list shows.
	 */
	private ArrayList<Leaderboard> scores = new ArrayList<Leaderboard>();
	private String LEADERBOARD_ID = "CggIwNrn10MQAhAP";
	/**
	 * Holds the last value given to showListview; both the direct submit path and the post-sign-in
	 * path submit this field.
	 */
	private long score;
	/**
	 * Read directly by AcheivmentsAdapter rather than passed in.
	 */
	private ArrayList<Acheivment> acheivments = new ArrayList<Acheivment>();
	private ListView acheivmentsListview;
	private RelativeLayout acheivmentsListviewLayout;
	private RelativeLayout acheivmentsLayout;
	private TextView gamePlayedText;
	private TextView totalKillsText;
	private TextView totalMiles;
	private TextView totalCash;
	private RelativeLayout achievments;
	private RelativeLayout statusPageLayout;
	Typeface font;
	/**
	 * Written only by the load callback started in islocked; it starts as false.
	 */
	boolean locked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this and the
		// fullscreen flags come before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// The Unity player is built before the layouts because its view is added to
		// unityGameLayout below.
		mUnityPlayer = new UnityPlayer(this);
		cb = Chartboost.sharedChartboost();
		String appId = "YOUR_CHARTBOOST_APP_ID";
		String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
		cb.onCreate(this, appId, appSignature, null);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		senAccelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Registered here and unregistered in onDestroy, so readings arrive for the whole life of
		// the activity.
		sensorManager.registerListener(this, senAccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);

		mainLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(mainLayoutParams);
		setContentView(mainLayout);
		{
			unityGameLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams unityGameLayoutParams = new RelativeLayout.LayoutParams(
					(int) (width - .1), height);
			unityGameLayout.setLayoutParams(unityGameLayoutParams);
			unityGameLayout.addView(mUnityPlayer.getView());
			// Index 0 puts the Unity view beneath the panels added later, since a RelativeLayout
			// draws later children on top.
			mainLayout.addView(unityGameLayout, 0);
		}

		{
			
			listViewLayout = new RelativeLayout(this);
			// On a 1280x720 display this panel is 492 wide and full height, on the right, with
			// margins of 7 top, 14 bottom and 12 right.
			RelativeLayout.LayoutParams listviewLayoutParams = new RelativeLayout.LayoutParams(
					(int) (width / 2.6), height);
			listviewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			listviewLayoutParams.topMargin = height / 100;
			listviewLayoutParams.bottomMargin = height / 50;
			listviewLayoutParams.rightMargin = width / 100;
			listViewLayout.setLayoutParams(listviewLayoutParams);
			listViewLayout.setBackgroundResource(R.drawable.tophunts_bg);
			// Stays hidden until showListview makes it visible.
			listViewLayout.setVisibility(View.INVISIBLE);
			
			// One typeface loaded from assets is shared by the status texts and the achievement
			// rows.
			font = Typeface.createFromAsset(getAssets(), "font.ttf");

			listView = new ListView(this);
			RelativeLayout.LayoutParams listviewParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// These margins read listViewLayout's explicit size, set just above; for 492x720 they
			// are 72 top, 41 left, 14 right and 14 bottom.
			listviewParams.topMargin = listViewLayout.getLayoutParams().height / 10;
			listviewParams.leftMargin = listViewLayout.getLayoutParams().width / 12;
			listviewParams.rightMargin = listViewLayout.getLayoutParams().width/35;
			listviewParams.bottomMargin = listViewLayout.getLayoutParams().height / 50;
			listView.setLayoutParams(listviewParams);
			listViewLayout.addView(listView);
			mainLayout.addView(listViewLayout);
			
		}

		{

			mainAcheivmentsLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams mainAcheivmentsLayoutParams = new RelativeLayout.LayoutParams(
					(int) (width - .1), height);
			mainAcheivmentsLayout.setLayoutParams(mainAcheivmentsLayoutParams);
			// Shown by showAcheivments and hidden again by onBackPressed.
			mainAcheivmentsLayout.setVisibility(View.INVISIBLE);
			
			mainLayout.addView(mainAcheivmentsLayout);
			mainAcheivmentsLayout
					.setBackgroundResource(R.drawable.acheivments_bg);

			achievments = new RelativeLayout(this);
			RelativeLayout.LayoutParams acheivmentsParams = new RelativeLayout.LayoutParams(
					(int) (width / 1.15), (int) (height / 1.2));
			acheivmentsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			achievments.setLayoutParams(acheivmentsParams);
			mainAcheivmentsLayout.addView(achievments);

			acheivmentsLayout = new RelativeLayout(this);
			// The achievements list side takes width/1.6 of the container (695 for 1113) at full
			// height, on the left by default.
			RelativeLayout.LayoutParams acheivmentsLayoutParams = new RelativeLayout.LayoutParams(
					(int) (achievments.getLayoutParams().width / 1.6),
					achievments.getLayoutParams().height);
			acheivmentsLayout.setLayoutParams(acheivmentsLayoutParams);
			acheivmentsLayout
					.setBackgroundResource(R.drawable.achimets_header_bg);

			achievments.addView(acheivmentsLayout);

			statusPageLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams statusPageLayoutParams = new RelativeLayout.LayoutParams(
					(int) (achievments.getLayoutParams().width / 2.3),
					achievments.getLayoutParams().height);
			statusPageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			statusPageLayout.setLayoutParams(statusPageLayoutParams);
			statusPageLayout.setBackgroundResource(R.drawable.status_page_bg);

			achievments.addView(statusPageLayout);

			gamePlayedText = new TextView(this);
			RelativeLayout.LayoutParams gamePlayedTextParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			gamePlayedTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			gamePlayedTextParams.topMargin = statusPageLayout.getLayoutParams().height / 5;
			gamePlayedTextParams.rightMargin = statusPageLayout.getLayoutParams().width/15;
			gamePlayedText.setLayoutParams(gamePlayedTextParams);
			// This starting text is overwritten with real numbers each time showAcheivments runs.
			gamePlayedText.setText("samba");
			// width/60 is integer division (1280 gives 21), treated as sp and turned into pixels
			// with the display metrics; setTextSize then uses PX so the size is not scaled a
			// second time.
			float myTextSize = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, width / 60,
					getResources().getDisplayMetrics());
			gamePlayedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, myTextSize);
			gamePlayedText.setTypeface(font);
			statusPageLayout.addView(gamePlayedText);

			totalKillsText = new TextView(this);
			RelativeLayout.LayoutParams totalKillsTextParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			totalKillsTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The four status lines sit at 1/5, 1/3.1, 1/2.25 and 1/1.78 of the status page
			// height; for 600 that is 120, 193, 266 and 337, stacked downward.
			totalKillsTextParams.topMargin = (int) (statusPageLayout.getLayoutParams().height / 3.1);
			totalKillsTextParams.rightMargin = statusPageLayout.getLayoutParams().width/15;
			totalKillsText.setLayoutParams(totalKillsTextParams);
			totalKillsText.setText("samba");
			totalKillsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, myTextSize);
			totalKillsText.setTypeface(font);
			statusPageLayout.addView(totalKillsText);

			totalMiles = new TextView(this);
			RelativeLayout.LayoutParams totalMilesParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			totalMilesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			totalMilesParams.topMargin = (int) (statusPageLayout.getLayoutParams().height / 2.25);
			totalMilesParams.rightMargin = statusPageLayout.getLayoutParams().width/15;
			totalMiles.setLayoutParams(totalMilesParams);
			totalMiles.setText("samba");
			totalMiles.setTextSize(TypedValue.COMPLEX_UNIT_PX, myTextSize);
			totalMiles.setTypeface(font);
			statusPageLayout.addView(totalMiles);

			totalCash = new TextView(this);
			RelativeLayout.LayoutParams totalCashParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			totalCashParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			totalCashParams.topMargin = (int) (statusPageLayout.getLayoutParams().height / 1.78);
			totalCashParams.rightMargin = statusPageLayout.getLayoutParams().width/15;
			totalCash.setLayoutParams(totalCashParams);
			totalCash.setText("samba");
			totalCash.setTextSize(TypedValue.COMPLEX_UNIT_PX, myTextSize);
			totalCash.setTypeface(font);
			statusPageLayout.addView(totalCash);

			acheivmentsListviewLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams acheivmentsListviewLayoutParams = new RelativeLayout.LayoutParams(
					acheivmentsLayout.getLayoutParams().width,
					acheivmentsLayout.getLayoutParams().height);
			// The list area copies the parent's size with margins of height/6, height/7, width/20
			// and width/8; for 695x600 that is 100 top, 85 bottom, 34 left and 86 right.
			acheivmentsListviewLayoutParams.topMargin = acheivmentsLayout
					.getLayoutParams().height / 6;
			acheivmentsListviewLayoutParams.bottomMargin = acheivmentsLayout.getLayoutParams().height/7;
			acheivmentsListviewLayoutParams.leftMargin = acheivmentsLayout
					.getLayoutParams().width / 20;
			acheivmentsListviewLayoutParams.rightMargin = acheivmentsLayout
					.getLayoutParams().width / 8;
			acheivmentsListviewLayout
					.setLayoutParams(acheivmentsListviewLayoutParams);
			acheivmentsLayout.addView(acheivmentsListviewLayout);

			acheivmentsListview = new ListView(this);
			RelativeLayout.LayoutParams acheivmentsListviewParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			acheivmentsListview.setLayoutParams(acheivmentsListviewParams);
			acheivmentsListviewLayout.addView(acheivmentsListview);

		}

	}

	@Override
	protected void onStart() {
		// Forwards the start to the ad library before the base class runs its own start.
		cb.onStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		cb.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Shuts Unity down and stops the accelerometer listener added in onCreate.
		mUnityPlayer.quit();
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		// Unity is paused after the base class pause, and resumed below after the base class
		// resume.
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Unity gets the configuration change and focus change it needs to keep its view in step.
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events go to Unity, and its result is returned; all other key
		// events take the normal path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(),
					event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Fills the status texts, swaps the Unity view for the achievements page, then loads the
	 * achievement list or starts sign-in; all of it runs on the UI thread through runOnUiThread.
	 */
	public void showAcheivments(final int kills, final float miles,
			final int totalgames, final int coins) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Lets onBackPressed know to close this page.
				scene = "acheivmentsScene";
				gamePlayedText.setText("" + totalgames);
				totalKillsText.setText("" + kills);
				// "##.##" gives at most two decimals and drops trailing zeros: 3.14159 shows
				// "3.14" and 7.0 shows "7".
				totalMiles.setText(new DecimalFormat("##.##").format(miles));
				totalCash.setText("" + coins);
				unityGameLayout.setVisibility(View.GONE);
				mainAcheivmentsLayout.setVisibility(View.VISIBLE);
				// The page and stats are shown even without a network; only the list load needs
				// one, and offline gives just a toast.
				if (hasConnection()) {
					// The client is made once, and connect is called only when it is not already
					// connected.
					if (mGamesClient == null)
						mGamesClient = getGamesClient();
					if (!mGamesClient.isConnected())
						mGamesClient.connect();
					// When not signed in, no dialog is shown and the tag "acheivments" makes
					// onSignInSucceeded run the same load later.
					if (!isSignedIn())
						beginUserInitiatedSignIn("acheivments");
					else {
						progressDialog = new ProgressDialog(MainActivity.this);
						progressDialog.setMessage("Acheivments Loading ....");
						// Not cancelable, so the dialog stays until the load callback dismisses
						// it.
						progressDialog.setCancelable(false);
						progressDialog.show();
						// Cleared before each load so a repeat visit does not add the same entries
						// twice.
						acheivments.clear();
						mGamesClient
								.loadAchievements(new OnAchievementsLoadedListener() {

									@Override
									public void onAchievementsLoaded(
											int statusCode, AchievementBuffer buffer) {
										// Each buffer entry becomes one Acheivment with an image
										// URI and a description, in buffer order.
										int count = buffer.getCount();
										for (int i = 0; i < count; i++) {
											Achievement achievement = buffer
													.get(i);
											Acheivment acheivme = new Acheivment();
											// Unlocked entries use the unlocked image and all others
											// the revealed image.
											if (achievement.getState() == Achievement.STATE_UNLOCKED)
												acheivme.imageUri = achievement
														.getUnlockedImageUri();
											else
												acheivme.imageUri = achievement
														.getRevealedImageUri();
											acheivme.description = achievement
													.getDescription();
											acheivments.add(acheivme);
										}
										// The buffer is closed once its values are copied into
										// acheivments; the adapter reads only those stored values.
										buffer.close();
										// A new adapter per load makes the list show the refreshed
										// data.
										acheivmentsListview
												.setAdapter(new AcheivmentsAdapter());
										progressDialog.cancel();
										progressDialog.dismiss();
									}
								});
					}
				} else
					Toast.makeText(MainActivity.this, "Internet not available",
							Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * GONE hides the leaderboard panel; showListview sets it VISIBLE again.
	 */
	public void hideLeaderboardListview() {
		runOnUiThread(new Runnable() {
			public void run() {
				listViewLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * The score is stored before posting, so the field is set whether the submit runs now or after
	 * sign-in.
	 */
	public void showListview(long score) {
		this.score = score;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The panel is shown before the network check, so offline it stays visible with
				// its old contents and a toast.
				listViewLayout.setVisibility(View.VISIBLE);
				if (hasConnection()) {
					if (mGamesClient == null)
						mGamesClient = getGamesClient();
					if (!mGamesClient.isConnected())
						mGamesClient.connect();

					if (!isSignedIn())
						beginUserInitiatedSignIn("leaderboard");
					else {
						progressDialog = new ProgressDialog(MainActivity.this);
						progressDialog.setMessage("Leaderboard Loading ....");
						progressDialog.setCancelable(false);
						progressDialog.show();
						// The top-scores load starts only inside the submit callback, so it runs
						// after the submit has reported back.
						mGamesClient.submitScoreImmediate(
								new OnScoreSubmittedListener() {

									@Override
									public void onScoreSubmitted(int statusCode,
											SubmitScoreResult result) {
										// Cleared inside the submit callback, just before the new
										// load fills it.
										scores.clear();
										// Requests the all-time public board, up to 25 rows.
										mGamesClient
												.loadTopScores(
														new OnLeaderboardScoresLoadedListener() {

															@Override
															public void onLeaderboardScoresLoaded(
																	int statusCode,
																	LeaderboardBuffer leaderboards,
																	LeaderboardScoreBuffer scoreBuffer) {
																int size = scoreBuffer
																		.getCount();

																for (int i = 0; i < size; i++) {
																	LeaderboardScore lbs = scoreBuffer
																			.get(i);
																	String name = lbs
																			.getScoreHolderDisplayName();
																	// Names over 20 characters are cut to their first
																	// 19: a 25-character name keeps 19, and a
																	// 20-character name is kept whole.
																	if (name.length() > 20)
																		name = name
																				.substring(
																						0,
																						19);
																	// This local string holds the display form of the
																	// score and shadows the score field inside the loop.
																	String score = lbs
																			.getDisplayScore();
																	Leaderboard leaderboard = new Leaderboard();
																	leaderboard.score = score;
																	leaderboard.player = name;
																	scores.add(leaderboard);

																}
																scoreBuffer
																		.close();
																leaderboards.close();
																// The adapter gets the same scores list that was
																// just refilled.
																listView.setAdapter(new ListAdapter(
																		scores));
																progressDialog
																		.cancel();
																progressDialog
																		.dismiss();
															}
														}, LEADERBOARD_ID,
														LeaderboardVariant.TIME_SPAN_ALL_TIME,
														LeaderboardVariant.COLLECTION_PUBLIC,
														25);
									}
								}, LEADERBOARD_ID, MainActivity.this.score);
					}
				} else
					Toast.makeText(MainActivity.this, "Internet Not Available",
							Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posts the toast to the UI thread so callers on other threads can show a short message.
	 */
	public void makeToast(final String message) {

		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	/**
	 * Nothing is shown before sign-in starts, so there is no dialog to dismiss here, and the open
	 * panel stays as it is.
	 */
	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded(final String type) {
		Log.e("", "");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Repeats showListview's submit-then-load, using the score field saved when
				// showListview was called.
				if (type.equals("leaderboard")) {
					progressDialog = new ProgressDialog(MainActivity.this);
					progressDialog.setMessage("Leaderboard Loading ....");
					progressDialog.setCancelable(false);
					progressDialog.show();
					mGamesClient.submitScoreImmediate(
							new OnScoreSubmittedListener() {

								@Override
								public void onScoreSubmitted(int statusCode,
										SubmitScoreResult result) {
									scores.clear();
									mGamesClient
											.loadTopScores(
													new OnLeaderboardScoresLoadedListener() {

														@Override
														public void onLeaderboardScoresLoaded(
																int statusCode,
																LeaderboardBuffer leaderboards,
																LeaderboardScoreBuffer scoreBuffer) {
															int size = scoreBuffer
																	.getCount();

															for (int i = 0; i < size; i++) {
																LeaderboardScore lbs = scoreBuffer
																		.get(i);
																String name = lbs
																		.getScoreHolderDisplayName();
																// Same rule as in showListview: names over 20
																// characters keep their first 19.
																if (name.length() > 20)
																	name = name
																			.substring(
																					0,
																					19);
																String score = lbs
																		.getDisplayScore();
																Leaderboard leaderboard = new Leaderboard();
																leaderboard.score = score;
																leaderboard.player = name;
																scores.add(leaderboard);

															}
															scoreBuffer.close();
															leaderboards.close();
															listView.setAdapter(new ListAdapter(
																	scores));
															progressDialog
																	.cancel();
															progressDialog
																	.dismiss();
														}
													}, LEADERBOARD_ID,
													LeaderboardVariant.TIME_SPAN_ALL_TIME,
													LeaderboardVariant.COLLECTION_PUBLIC,
													25);
								}
							}, LEADERBOARD_ID, score);
				} else if (type.equals("acheivments")) {
					// Same clear, load and fill as in showAcheivments.
					progressDialog = new ProgressDialog(MainActivity.this);
					progressDialog.setMessage("Acheivments Loading ....");
					progressDialog.setCancelable(false);
					progressDialog.show();
					acheivments.clear();
					mGamesClient
							.loadAchievements(new OnAchievementsLoadedListener() {

								@Override
								public void onAchievementsLoaded(int statusCode,
										AchievementBuffer buffer) {
									int count = buffer.getCount();
									for (int i = 0; i < count; i++) {
										Achievement achievement = buffer.get(i);
										Acheivment acheivme = new Acheivment();
										if (achievement.getState() == Achievement.STATE_UNLOCKED)
											acheivme.imageUri = achievement
													.getUnlockedImageUri();
										else
											acheivme.imageUri = achievement
													.getRevealedImageUri();
										acheivme.description = achievement
												.getDescription();
										acheivments.add(acheivme);
									}

									buffer.close();
									acheivmentsListview
											.setAdapter(new AcheivmentsAdapter());
									progressDialog.cancel();
									progressDialog.dismiss();
								}
							});
				} else if (type.equals("leaderboadintent"))
					startActivityForResult(
							mGamesClient.getLeaderboardIntent(LEADERBOARD_ID),
							10);

			}
		});
	}

	/**
	 * Checks wifi, then mobile, then the active network, and returns true on the first that is
	 * connected; false when none is, or all are null.
	 */
	public boolean hasConnection() {
		boolean hasConnection = false;

		
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			hasConnection = true;
		} else {
			NetworkInfo mobileNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetwork != null && mobileNetwork.isConnected()) {
				hasConnection = true;
			} else {
				// Covers connected networks of types other than wifi and mobile.
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
					hasConnection = true;
				}
			}
		}
		return hasConnection;

	}

	/**
	 * Draws the scores list. getItem returns null and getItemId 0, so only getCount and getView
	 * feed the display.
	 */
	private class ListAdapter extends BaseAdapter {
		private ArrayList<Leaderboard> scores;
		private LayoutInflater mInflater;
		private ViewHolder mHolder;

		public ListAdapter(ArrayList<Leaderboard> scores) {
			this.scores = scores;
		}

		@Override
		public int getCount() {
			return scores.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call but replaced by the stored tag when a row is
			// reused.
			mInflater = LayoutInflater.from(MainActivity.this);
			mHolder = new ViewHolder();

			try {

				// Sizing happens only on first inflate; reused rows keep their sizes and only get
				// new text.
				if (convertView == null) {

					convertView = mInflater.inflate(R.layout.leaderboard, null);

					mHolder.mainLayout = (RelativeLayout) convertView
							.findViewById(R.id.mainLayout);
					// Row height is 1/12 of the panel height: 720 gives 60.
					RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
							width, listViewLayout.getLayoutParams().height/12);
					mHolder.mainLayout.setLayoutParams(mainLayoutParams);

					mHolder.textLayout = (RelativeLayout) convertView
							.findViewById(R.id.textlayout);
					RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
							mHolder.mainLayout.getLayoutParams().width,
							mHolder.mainLayout.getLayoutParams().height);
					// Text area margins are width/70 and width/50 sideways and height/10 top and
					// bottom of the row.
					textLayoutParams.leftMargin = mHolder.mainLayout
							.getLayoutParams().width / 70;
					textLayoutParams.rightMargin = mHolder.mainLayout
							.getLayoutParams().width / 50;
					textLayoutParams.topMargin = mHolder.mainLayout
							.getLayoutParams().height / 10;
					textLayoutParams.bottomMargin = mHolder.mainLayout
							.getLayoutParams().height / 10;
					mHolder.textLayout.setLayoutParams(textLayoutParams);

					mHolder.playerText = (TextView) convertView
							.findViewById(R.id.player);
					// The name column is a fifth of the text area width: 1280 gives 256.
					RelativeLayout.LayoutParams playerTextParams = new RelativeLayout.LayoutParams(
							mHolder.textLayout.getLayoutParams().width / 5,
							height);
					mHolder.playerText.setLayoutParams(playerTextParams);
				

					mHolder.playerScoreText = (TextView) convertView
							.findViewById(R.id.score);
					RelativeLayout.LayoutParams scoreTextParams = new RelativeLayout.LayoutParams(
							width, height);
					// The score sits right of the name, aligned to the right edge, with right
					// gravity so its text lines up there.
					scoreTextParams.addRule(RelativeLayout.RIGHT_OF,
							mHolder.playerText.getId());
					scoreTextParams
							.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					mHolder.playerScoreText.setLayoutParams(scoreTextParams);
					mHolder.playerScoreText.setGravity(Gravity.RIGHT);

					// Storing the holder as the tag is what lets the else branch find the views
					// again on reuse.
					convertView.setTag(mHolder);

				} else
					mHolder = (ViewHolder) convertView.getTag();
				mHolder.playerText.setText(scores.get(position).player);
				mHolder.playerScoreText.setText(scores.get(position).score);
				

			} catch (Exception e) {
				Log.e("Errer in getView()", e.getMessage());
			}
			// The view is returned even when an exception was caught and logged.
			return convertView;
		}

	}

	/**
	 * Caches a leaderboard row's views so reused rows skip findViewById.
	 */
	public class ViewHolder {
		RelativeLayout mainLayout;

		TextView playerText;
		RelativeLayout textLayout;
		TextView playerScoreText;
	

	}

	/**
	 * Draws acheivments straight from the activity's list, so it shows whatever the latest load
	 * put there.
	 */
	public class AcheivmentsAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		AcheivmentsHolder mHolder;
		/**
		 * One ImageManager per adapter; a new adapter is made on each load.
		 */
		ImageManager imageManager = ImageManager.create(MainActivity.this);

		@Override
		public int getCount() {
			return acheivments.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			mInflater = LayoutInflater.from(MainActivity.this);
			mHolder = new AcheivmentsHolder();
			try {
				if (convertView == null) {
					convertView = mInflater
							.inflate(R.layout.acheivments_item, null);
					mHolder.mainLayout = (RelativeLayout) convertView
							.findViewById(R.id.mainLayout);
					// Row height is a fifth of the list area height: 600 gives 120.
					RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
							acheivmentsListviewLayout.getLayoutParams().width,
							acheivmentsListviewLayout.getLayoutParams().height / 5);
					mHolder.mainLayout.setLayoutParams(mainLayoutParams);

					mHolder.acheivmentsImageLayout = (RelativeLayout) convertView
							.findViewById(R.id.acheivment_image_layout);
					// The image column is a fifth of the list area width (695 gives 139) at the
					// area's full height.
					RelativeLayout.LayoutParams acheivmentsImageLayoutParams = new RelativeLayout.LayoutParams(
							acheivmentsListviewLayout.getLayoutParams().width / 5,
							acheivmentsListviewLayout.getLayoutParams().height);
					mHolder.acheivmentsImageLayout
							.setLayoutParams(acheivmentsImageLayoutParams);

					mHolder.acheivmentsImage = (ImageView) convertView
							.findViewById(R.id.imageview);

					mHolder.acheivmentsDesLayout = (RelativeLayout) convertView
							.findViewById(R.id.acheivment_des_layout);
					// The description area is a sixth of the list height (600 gives 100), right of
					// the image and centred vertically.
					RelativeLayout.LayoutParams acheivmentsDesLayoutParams = new RelativeLayout.LayoutParams(
							acheivmentsListviewLayout.getLayoutParams().width,
							acheivmentsListviewLayout.getLayoutParams().height / 6);
					acheivmentsDesLayoutParams.addRule(
							RelativeLayout.RIGHT_OF,
							mHolder.acheivmentsImageLayout.getId());
					acheivmentsDesLayoutParams
							.addRule(RelativeLayout.CENTER_VERTICAL);

					mHolder.acheivmentsDesLayout
							.setLayoutParams(acheivmentsDesLayoutParams);
					mHolder.acheivmentsDesLayout.setGravity(Gravity.CENTER_VERTICAL);

					mHolder.acheivmentDesc = (TextView) convertView
							.findViewById(R.id.acheivments_des);

					mHolder.acheivmentDesc.setTypeface(font);
					// Same text size rule as the status texts: width/60 as sp, turned into pixels.
					float myTextSize = TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_SP, width / 60,
							getResources().getDisplayMetrics());
					mHolder.acheivmentDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, myTextSize);
														
					
					convertView.setTag(mHolder);
				} else
					mHolder = (AcheivmentsHolder) convertView.getTag();

				mHolder.acheivmentDesc
						.setText(acheivments.get(position).description);
				// The image is requested by URI on every bind, so a reused row gets the right
				// image for its new position.
				imageManager.loadImage(mHolder.acheivmentsImage,
						acheivments.get(position).imageUri);

			} catch (Exception e) {
				Log.e("Errer in getView()", e.getMessage());
			}
			return convertView;
		}

	}

	/**
	 * Caches an achievement row's views for reuse.
	 */
	class AcheivmentsHolder {
		TextView acheivmentDesc;
		RelativeLayout acheivmentsDesLayout;
		RelativeLayout acheivmentsImageLayout;
		ImageView acheivmentsImage;
		RelativeLayout mainLayout;

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// Code 10 comes from both places that open the leaderboard screen; on return, whatever the
		// response, Unity's "Listeners" object gets "reverseMove".
		if (requestCode == 10)
			UnityPlayer.UnitySendMessage("Listeners", "reverseMove", "");
	super.onActivityResult(requestCode, responseCode, intent);	
	}

	@Override
	public void onBackPressed() {
		
		// The scene logic runs only when cb.onBackPressed returns false.
		if (!cb.onBackPressed()) {
			// Restores the Unity view, hides the page and sends Unity the same "reverseMove"
			// message used when the leaderboard screen returns.
			if (scene.equals("acheivmentsScene")) {
				unityGameLayout.setVisibility(View.VISIBLE);	
				mainAcheivmentsLayout.setVisibility(View.INVISIBLE);
				UnityPlayer.UnitySendMessage("Listeners", "reverseMove", "");
				scene = "";
				
			} else if (scene.equals("gameScene")) {
				// Game, garage and game-over screens all ask Unity's "backpressed" object to go to
				// the menu; scene is reset so the next press falls through to the default.
				UnityPlayer.UnitySendMessage("backpressed", "gotoMenuScene", "");
				scene = "";
			} else if (scene.equals("garageScene")) {
				UnityPlayer.UnitySendMessage("backpressed", "gotoMenuScene", "");
				scene = "";
			} else if (scene.equals("gameoverScene")) {
				UnityPlayer.UnitySendMessage("backpressed", "gotoMenuScene", "");
				scene = "";
			} else

				super.onBackPressed();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		Sensor mySensor = sensorEvent.sensor;

		if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// values[1] is acceleration along the device's y axis in m/s², gravity included.
			y = sensorEvent.values[1];

		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Latest y-axis reading; 0 until the first event arrives.
	 */
	float y;

	public float getvalue() {
		// Scales the stored reading: 5.0 gives 6.0.
		return y * 1.2f;

	}

	/**
	 * Shows an interstitial ad from the UI thread.
	 */
	public void showAd() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				cb.showInterstitial();
			}

		});

	}

	/**
	 * Plain assignment with no UI-thread post; onBackPressed reads the value.
	 */
	public void setScene(String name) {
		scene = name;
	}

	/**
	 * Unlocks only when the client exists, is connected and the user is signed in; otherwise the
	 * request is dropped, not queued.
	 */
	public void unlockArcheivment(final String id) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mGamesClient != null && mGamesClient.isConnected()
						&& isSignedIn())
					mGamesClient.unlockAchievement(id);
			}
		});
	}

	// Returns the last known state; the load below updates it asynchronously.
	public boolean islocked(final String id) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Loads only when signed in; when the client is null it is created here and
				// connected if needed.
				if (isSignedIn()) {
					if (mGamesClient == null) {
						mGamesClient = getGamesClient();
						if (!mGamesClient.isConnected())
							mGamesClient.connect();

					}
					mGamesClient
							.loadAchievements(new OnAchievementsLoadedListener() {

								@Override
								public void onAchievementsLoaded(int statusCode,
										AchievementBuffer buffer) {
									// Scans every entry; only the one whose id matches sets
									// locked, so with no match locked keeps its previous value.
									for (int i = 0; i < buffer.getCount(); i++) {
										Achievement achievement = buffer.get(i);
										if (id.equals(achievement
												.getAchievementId())) {
											// locked becomes false for an unlocked achievement and
											// true for any other state.
											if (achievement.getState() == Achievement.STATE_UNLOCKED) {
												locked = false;
											} else {
												locked = true;
											}

										}
									}
									buffer.close();
								}
							});
				}
			}
		});
		return locked;
	}

	/**
	 * Opens the platform leaderboard screen, or first starts sign-in when signed out; all of it
	 * runs on the UI thread.
	 */
	public void showLeaderboard() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (hasConnection()) {
					if (mGamesClient == null)
						mGamesClient = getGamesClient();
					if (!mGamesClient.isConnected())
						mGamesClient.connect();
					// The tag must match the "leaderboadintent" branch in onSignInSucceeded
					// exactly, or sign-in will not open the screen.
					if (!isSignedIn())
						beginUserInitiatedSignIn("leaderboadintent");
					else
						startActivityForResult(mGamesClient
								.getLeaderboardIntent(LEADERBOARD_ID), 10);
				} else
					Toast.makeText(MainActivity.this, "Internet not available",
							Toast.LENGTH_SHORT).show();
			}
		});
	}
	

}
