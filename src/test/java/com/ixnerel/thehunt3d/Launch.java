/*
 * Starts MainActivity from its package's launcher intent under Robolectric with native graphics,
 * after giving the shadow sensor manager an accelerometer. It then draws the window's decor view
 * into a bitmap and saves it as a PNG, with log lines sent to the console.
 */
package com.ixnerel.thehunt3d;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start (README): runs MainActivity in Robolectric as Android's launcher does, on a device
 * with an accelerometer, and writes what the screen shows to target/screen.png. Not named like a
 * test, so only `-Dtest=Launch` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		// Added before setup, since the activity registers its accelerometer listener while it is
		// being set up.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent launcher = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		// setup() runs create, start, post-create and resume and makes the window visible, so the
		// decor view is laid out before its size is read below.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup()
				.get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Resolved against the working directory; if target does not exist, the stream's
		// constructor throws FileNotFoundException.
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png);
	}
}
