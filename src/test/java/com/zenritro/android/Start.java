/*
 * Starts the launcher activity under Robolectric and lets the app run for two seconds. It then
 * prints every visible text in the activity's window and in any dialog still showing. Both windows
 * are drawn into one bitmap the size of the activity's window, with the dialog over the activity,
 * and the bitmap is saved as a PNG.
 */
package com.zenritro.android;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritro.android.activities.StartActivity;

/**
 * The start command (see README): runs the game under Robolectric as its host, from the launcher
 * activity, prints the texts on screen and saves a picture of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ZenriTroApp.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The condition never holds, so this always runs the full two seconds of serving the app
		// and turning the main looper, and its false answer means nothing.
		Host.idleUntil(() -> false, 2000);
		List<View> windows = new ArrayList<>();
		windows.add(activity.getWindow().getDecorView());
		// A dialog that has been dismissed may still be the latest one, so only a dialog still
		// showing is drawn.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			windows.add(dialog.getWindow().getDecorView());
		// The activity's decor view sets the size of the picture, and every window is placed
		// within it.
		View screen = windows.get(0);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View window : windows) {
			System.out.println("--- " + window.getContext().getClass().getSimpleName());
			print(window);
			canvas.save();
			// Centres each window: for a 480 by 800 screen and a 400 by 300 dialog this shifts by
			// (40, 250); for the activity's own window it shifts by (0, 0).
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		// The buildDir system property picks the folder, and target is used when it is unset.
		File png = new File(System.getProperty("buildDir", "target"), "screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}

	/**
	 * Walks the view tree depth first, skipping any view that is not visible together with all its
	 * children, and any text view whose text is empty.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
