/*
 * Drives MainActivity under Robolectric, with a fresh activity for each test that is set up after
 * an accelerometer is added. The tests cover its lifecycle, tilt input, leaderboard and
 * achievements panels, sign-in, back key, ads and connectivity check. Views are reached by child
 * position, so the helpers depend on the nesting the activity builds. Results are read from
 * visibility, text, toasts, started intents, the in-memory games client and the messages logged
 * under the Unity and Chartboost tags.
 */
package com.ixnerel.thehunt3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.achievement.Achievement;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The id the activity submits to and asks its leaderboard screen for; scores put under another
	 * id would not appear in the panel.
	 */
	private static final String LEADERBOARD_ID = "CggIwNrn10MQAhAP";
	/**
	 * The signed-in player's name, since sign-in uses the user.name system property as the display
	 * name.
	 */
	private static final String ME = System.getProperty("user.name");

	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		// Each test gets a new application, so the sensor is added again before every setup.
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	// The activity's layouts, in the order onCreate adds them.
	private ViewGroup layout(int index) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content root's first child holds the layouts: index 0 is Unity, 1 the leaderboard
		// panel and 2 the achievements screen.
		return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	private ViewGroup unityLayout() {
		return layout(0);
	}

	private ViewGroup leaderboardPanel() {
		return layout(1);
	}

	private ViewGroup acheivmentsScreen() {
		return layout(2);
	}

	private ListView leaderboardList() {
		return (ListView) leaderboardPanel().getChildAt(0);
	}

	private ViewGroup statusPage() {
		// The second child of the achievements screen's first child; its TextViews hold the stat
		// lines.
		return (ViewGroup) ((ViewGroup) acheivmentsScreen().getChildAt(0)).getChildAt(1);
	}

	private ListView acheivmentsList() {
		ViewGroup column = (ViewGroup) ((ViewGroup) acheivmentsScreen().getChildAt(0))
				.getChildAt(0);
		return (ListView) ((ViewGroup) column.getChildAt(0)).getChildAt(0);
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so rows can be read even though
		// the list has not laid them out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static List<String> told(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg)
				.collect(Collectors.toList());
	}

	private void network(boolean wifi, boolean mobile, boolean active) {
		ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				networkInfo(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				networkInfo(ConnectivityManager.TYPE_MOBILE, mobile));
		// The active network is given the ethernet type, so the third case can pass only through
		// the active-network check.
		shadowOf(cm).setActiveNetworkInfo(
				networkInfo(ConnectivityManager.TYPE_ETHERNET, active));
	}

	private static NetworkInfo networkInfo(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED
						: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	// Images the view can load: unlocked ones in the status page's colour, revealed in the panel's.
	private static final Uri UNLOCKED = Uri
			.parse("android.resource://com.ixnerel.thehunt3d/drawable/status_page_bg");
	private static final Uri REVEALED = Uri
			.parse("android.resource://com.ixnerel.thehunt3d/drawable/tophunts_bg");

	private void putAchievement(String id, int state) {
		// State 0 means unlocked and any other state locked; the description is "Do " plus the id,
		// so id a gives "Do a".
		activity.getGamesClient()
				.putAchievement(new Achievement(id, "Do " + id, state, UNLOCKED, REVEALED));
	}

	@Test
	public void launchShowsUnityFullScreenWithPanelsHidden() {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(unityLayout().getChildAt(0) instanceof UnityPlayer);
		assertEquals(View.INVISIBLE, leaderboardPanel().getVisibility());
		assertEquals(View.INVISIBLE, acheivmentsScreen().getVisibility());
		assertEquals(4, statusPage().getChildCount());
		assertTrue(sensors.hasListener(activity, accelerometer));
		assertTrue(told("Chartboost").contains("onStart"));
	}

	@Test
	public void lifecycleIsHandedOnToUnityAndChartboost() {
		controller.windowFocusChanged(true);
		controller.configurationChange(new Configuration(activity.getResources()
				.getConfiguration()));
		// This KeyEvent constructor makes an ACTION_MULTIPLE event with keycode 0
		// (KEYCODE_UNKNOWN), which Unity logs as onKeyMultiple 0.
		activity.dispatchKeyEvent(new KeyEvent(0L, "ab", 0, 0));
		controller.pause().stop().destroy();
		// The resume entry comes from setup; the pause, stop and destroy calls add only pause and
		// quit.
		assertEquals(List.of("resume", "windowFocusChanged true", "configurationChanged",
				"onKeyMultiple 0", "pause", "quit"), told("Unity"));
		assertTrue(told("Chartboost").contains("onStop"));
	}

	@Test
	public void tiltReturnsTheSecondAxisTimesOnePointTwo() {
		// The second axis is 5, and 5 times 1.2 gives 6; the first and third values are ignored.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 1f, 5f, 3f }).build());
		assertEquals(6f, activity.getvalue(), 1e-5);
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		// A gyroscope event leaves the value at 6.
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope)
				.setValues(new float[] { 9f, 9f, 9f }).build());
		assertEquals(6f, activity.getvalue(), 1e-5);
	}

	@Test
	public void leaderboardSignsInSubmitsAndListsBestFirst() {
		// Another player's 700 is on the board before the panel opens; showListview(500) then
		// signs in, submits 500 as ME and lists 700 ahead of 500.
		activity.getGamesClient().submitScore(LEADERBOARD_ID, "hunter", 700);
		activity.showListview(500);
		assertEquals(View.VISIBLE, leaderboardPanel().getVisibility());
		assertTrue(activity.isSignedIn());
		assertEquals(2, leaderboardList().getAdapter().getCount());
		assertEquals("hunter", text(row(leaderboardList(), 0), R.id.player));
		assertEquals(ME, text(row(leaderboardList(), 1), R.id.player));
		assertEquals("500", text(row(leaderboardList(), 1), R.id.score));
		activity.hideLeaderboardListview();
		assertEquals(View.GONE, leaderboardPanel().getVisibility());
	}

	@Test
	public void leaderboardKeepsTopTwentyFiveAndCutsLongNames() {
		// This first call signs in and puts 1 on the board as ME; the later 250 replaces it
		// because the client keeps each player's best score.
		activity.showListview(1);
		for (int i = 0; i < 30; i++)
			activity.getGamesClient().submitScore(LEADERBOARD_ID, "player" + i, 100 + i);
		String twentyOne = "abcdefghijklmnopqrstu";
		activity.getGamesClient().submitScore(LEADERBOARD_ID, twentyOne, 300);
		activity.getGamesClient().submitScore(LEADERBOARD_ID, twentyOne.substring(1), 200);
		// The board now holds 300 (the 21-character name), 250 (ME), 200 (the 20-character name)
		// and 100 to 129 for player0 to player29. Cut to 25 rows, best first, this makes
		// player29's 129 row 3.
		activity.showListview(250);
		ListView list = leaderboardList();
		assertEquals(25, list.getAdapter().getCount());
		// The 21-character name is cut to its first 19 characters, while the 20-character name at
		// row 2 is shown whole.
		assertEquals(twentyOne.substring(0, 19), text(row(list, 0), R.id.player));
		assertEquals(ME, text(row(list, 1), R.id.player));
		assertEquals(twentyOne.substring(1), text(row(list, 2), R.id.player));
		assertEquals("129", text(row(list, 3), R.id.score));
	}

	@Test
	public void acheivmentsShowStatsAndRowsAndBackLeaves() {
		putAchievement("a", 1);
		putAchievement("b", 0);
		// The stat lines come out as the third argument, then the first, then the float rounded to
		// two places (3.456 gives 3.46), then the fourth.
		activity.showAcheivments(12, 3.456f, 7, 300);
		assertEquals(View.GONE, unityLayout().getVisibility());
		assertEquals(View.VISIBLE, acheivmentsScreen().getVisibility());
		assertEquals(List.of("7", "12", "3.46", "300"), statLines());
		assertEquals(2, acheivmentsList().getAdapter().getCount());
		View first = row(acheivmentsList(), 0);
		assertEquals("Do a", text(first, R.id.acheivments_des));
		// Achievement a is locked, so its row loads the revealed image, and b is unlocked, so it
		// loads the unlocked one; the uri is read from the ImageView's mUri field, which
		// setImageURI sets.
		assertEquals(REVEALED,
				ReflectionHelpers.getField(first.findViewById(R.id.imageview), "mUri"));
		assertEquals(UNLOCKED, ReflectionHelpers
				.getField(row(acheivmentsList(), 1).findViewById(R.id.imageview), "mUri"));

		// A whole float loses its decimals (3f shows as 3), and reopening replaces the rows rather
		// than adding two more.
		activity.showAcheivments(12, 3f, 7, 300);
		assertEquals("3", statLines().get(2));
		assertEquals(2, acheivmentsList().getAdapter().getCount());

		// Back from the achievements screen shows Unity again, makes the screen INVISIBLE, sends
		// reverseMove and keeps the activity open.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, unityLayout().getVisibility());
		assertEquals(View.INVISIBLE, acheivmentsScreen().getVisibility());
		assertTrue(told("Unity").contains("Listeners.reverseMove()"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void unlockAndIslockedNeedASignedInClient() {
		putAchievement("a", 1);
		putAchievement("b", 1);
		// Before any sign-in the unlock has no effect and islocked reports false; showAcheivments
		// signs in, after which a reads as locked until it is unlocked again.
		activity.unlockArcheivment("a");
		assertFalse(activity.islocked("a"));
		activity.showAcheivments(0, 0f, 0, 0);
		assertTrue(activity.islocked("a"));
		activity.unlockArcheivment("a");
		assertFalse(activity.islocked("a"));
		assertTrue(activity.islocked("b"));
	}

	@Test
	public void showLeaderboardStartsItsScreenAndReturnMovesBack() {
		activity.showLeaderboard();
		activity.showLeaderboard();
		ShadowActivity shadow = shadowOf(activity);
		for (int i = 0; i < 2; i++) {
			// Each showLeaderboard call starts the leaderboard screen for result with request code
			// 10, and each return with result code 0 makes the activity send one reverseMove.
			ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
			assertEquals(10, started.requestCode);
			assertEquals(LEADERBOARD_ID, started.intent.getStringExtra("leaderboardId"));
			shadow.receiveResult(started.intent, 0, null);
		}
		assertEquals(2, told("Unity").stream().filter("Listeners.reverseMove()"::equals).count());
	}

	@Test
	public void backGoesToMenuFromGameScenesAndClosesElsewhere() {
		for (String scene : List.of("gameScene", "garageScene", "gameoverScene")) {
			activity.setScene(scene);
			activity.onBackPressed();
			assertFalse(activity.isFinishing());
		}
		assertEquals(List.of("backpressed.gotoMenuScene()", "backpressed.gotoMenuScene()",
				"backpressed.gotoMenuScene()"), told("Unity").subList(1, 4));
		// With no new setScene, this press finishes the activity, so the previous back left it
		// outside the game scenes.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backRightAfterLaunchOrInAnotherSceneCloses() {
		// With no scene set yet, back finishes at once; a scene outside the three game scenes,
		// such as menuScene, does the same.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		other.setScene("menuScene");
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}

	@Test
	public void adAndToast() {
		activity.showAd();
		assertTrue(told("Chartboost").contains("showInterstitial: no ad here"));
		activity.makeToast("Well done");
		assertEquals("Well done", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hasConnectionChecksWifiThenMobileThenActive() {
		network(true, false, false);
		assertTrue(activity.hasConnection());
		network(false, true, false);
		assertTrue(activity.hasConnection());
		network(false, false, true);
		assertTrue(activity.hasConnection());
		network(false, false, false);
		assertFalse(activity.hasConnection());
	}

	@Test
	public void withoutNetworkEachPanelToastsAndNothingLoads() {
		network(false, false, false);
		// Each panel still opens without a network; only the toast text differs, with "Not"
		// capitalised for the leaderboard and lower-case for achievements.
		activity.showListview(5);
		assertEquals(View.VISIBLE, leaderboardPanel().getVisibility());
		assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
		activity.showAcheivments(1, 1f, 1, 1);
		assertEquals(View.VISIBLE, acheivmentsScreen().getVisibility());
		assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
		activity.showLeaderboard();
		// showLeaderboard adds the third toast, does not sign in and starts no screen.
		assertEquals(3, ShadowToast.shownToastCount());
		assertFalse(activity.isSignedIn());
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	private List<String> statLines() {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < statusPage().getChildCount(); i++)
			lines.add(((TextView) statusPage().getChildAt(i)).getText().toString());
		return lines;
	}
}
