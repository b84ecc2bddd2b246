/*
 * Runs the launcher path the way the tests do, then reports the level read-out, the hint popup and
 * the ongoing notification, each only if present. It then draws the laid-out window into a bitmap
 * and writes it as a PNG, so the printed values and the image show the same state.
 */
package hf.proworks.bassbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher does (mvn test -Dtest=Launch), prints what the main screen shows
 * and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		// MainActivity is built from the intent StartActivity actually sent, so it gets whatever
		// that intent carries.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(start).getNextStartedActivity()).setup().get();

		System.out.println("Level: " + ((TextView) main.findViewById(R.id.levelTextView)).getText());
		Dialog popup = ShadowDialog.getLatestDialog();
		// The popup can be missing or already closed, for example once the hint has been turned
		// off, so its text is printed only when it is showing.
		if (popup != null && popup.isShowing()) {
			System.out.println("Popup: " + ((TextView) popup.findViewById(R.id.textView1)).getText());
		}
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(710927);
		// No notification is posted while the booster is off, so null here is a normal case.
		if (n != null) {
			System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}

		View screen = main.getWindow().getDecorView();
		// setup() has laid the window out, so the decor view has a real size; Bitmap.createBitmap
		// throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}
}
