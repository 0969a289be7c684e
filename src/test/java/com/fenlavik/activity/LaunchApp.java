/*
 * Walks the app's own screen flow, starting from the package's launch intent. It starts each
 * activity, lets its background tasks finish, prints the visible texts of its view tree and saves
 * a PNG of it. It then follows whatever activity that screen started next. The loop stops at the
 * first screen that starts nothing, so the chain lasts only as long as screens open each other
 * without input.
 */
package com.fenlavik.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: launches the manifest's LAUNCHER activity as a phone does, with the
 * booking-service stand-in running and a location fix given, follows the screens it opens, and
 * prints each one's texts and saves a picture of it to target/screens/.
 * Run it with: mvn -q test -Dtest=LaunchApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

	@Test
	public void launch() throws Exception {
		locate(28.6320, 77.2180);
		File screens = new File("target/screens");
		screens.mkdirs();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// n numbers the pictures in the order the screens are reached, so the file names follow
		// the flow.
		for (int n = 1; intent != null; n++) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = start(screen, intent);
			waitForAsyncTasks();
			View root = activity.getWindow().getDecorView();
			System.out.println("== " + screen.getSimpleName());
			print(root);
			// Drawing produces real pixels because of the native graphics mode declared on the
			// class.
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream(new File(screens, n + "-" + screen.getSimpleName() + ".png"))) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// Null when the screen started nothing, which ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(View view) {
		// Hidden views and all their children are skipped, so only what a user could see is
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Edit fields print their current text in brackets followed by their hint, even when
		// empty. This check comes before the TextView one because EditText is a TextView subclass.
		if (view instanceof EditText) {
			System.out.println("  [" + ((EditText) view).getText() + "] " + ((EditText) view).getHint());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
