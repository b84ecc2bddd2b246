/*
 * Drives the main screen through Robolectric, starting it each time through StartActivity as the
 * launcher does. Tests cover the first level read-out and the notification, the headphone hint and
 * its two buttons, the on/off button, turning the knob by simulated touch drags, the
 * notification's tap target and the rate prompt on back. State is read back through the shared
 * application: saved values through a new MySettings, started services and activities through its
 * shadow, and dialogs through ShadowDialog, which records the latest one shown.
 */
package hf.proworks.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the app as the launcher does: StartActivity, then the MainActivity that it opens. */
	private MainActivity start() {
		StartActivity startActivity = Robolectric.setupActivity(StartActivity.class);
		// StartActivity must finish itself in onCreate, or it would stay under MainActivity in the
		// back stack.
		assertTrue(startActivity.isFinishing());
		Intent next = shadowOf(startActivity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	private String level(MainActivity main) {
		return ((TextView) main.findViewById(R.id.levelTextView)).getText().toString();
	}

	private int drawableId(ImageView view) {
		// The shadow records the resource id the drawable was loaded from, so comparing it with
		// R.drawable ids tells which image the view shows.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(710927);
	}

	private void assertServiceStarted() {
		// This takes the next service start from the queue, so a start from an earlier step can
		// satisfy it unless the queue is cleared first.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BassBoosterService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void startShowsFullLevelAndPostsNotification() {
		MainActivity main = start();
		assertEquals("100%", level(main));
		PotentiometerView knob = main.findViewById(R.id.potentiometerView);
		assertTrue(knob.isEnabled());
		assertEquals(R.drawable.jag_on, drawableId(knob));
		assertEquals(R.drawable.button_enabled, drawableId(main.findViewById(R.id.onOffImageView)));
		assertServiceStarted();
		Notification n = notification();
		assertEquals("Bass Booster Pro", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Booster enabled", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification must be ongoing, so the user cannot swipe it away while the booster
		// runs.
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}

	@Test
	public void headphoneHintDismissesAndStopsForGood() {
		start();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		Spanned hint = (Spanned) ((TextView) popup.findViewById(R.id.textView1)).getText();
		// The hint text must carry exactly two coloured spans.
		assertEquals(2, hint.getSpans(0, hint.length(), ForegroundColorSpan.class).length);
		popup.findViewById(R.id.gotItButton).performClick();
		assertFalse(popup.isShowing());

		// Got it only closes the dialog, so a new start shows the hint again.
		start();
		popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.stopItButton).performClick();
		assertFalse(popup.isShowing());
		assertFalse(new MySettings(app).showPopupDialog);

		// Resetting clears the latest recorded dialog, so a null afterwards proves this start
		// opened none.
		ShadowDialog.reset();
		start();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noHintWithWiredHeadset() {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		start();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void onOffButtonTogglesAndSaves() {
		MainActivity main = start();
		// Cleared so that the service start checked below comes from the click, not from the
		// launch.
		shadowOf(app).clearStartedServices();
		main.findViewById(R.id.onOffImageView).performClick();
		assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("OFF", level(main));
		assertFalse(main.findViewById(R.id.potentiometerView).isEnabled());
		assertEquals(R.drawable.button_disabled, drawableId(main.findViewById(R.id.onOffImageView)));
		// Turning off cancels the notification and starts the service again, so it can pick up the
		// saved off state.
		assertNull(notification());
		assertFalse(new MySettings(app).bbEnabled);
		assertServiceStarted();

		main.findViewById(R.id.onOffImageView).performClick();
		assertEquals("100%", level(main));
		assertTrue(new MySettings(app).bbEnabled);
		assertNotNull(notification());
	}

	/**
	 * Touches the knob at the first of the given angles, in degrees clockwise from the right of its
	 * centre, and drags through the rest.
	 */
	private void drag(View knob, double... degrees) {
		for (int i = 0; i < degrees.length; i++) {
			// Points lie 50 pixels from the centre; screen y grows downward, so rising angles move
			// clockwise, and 90 degrees is directly below the centre.
			float x = (float) (knob.getWidth() / 2.0 + 50 * Math.cos(Math.toRadians(degrees[i])));
			float y = (float) (knob.getHeight() / 2.0 + 50 * Math.sin(Math.toRadians(degrees[i])));
			long now = SystemClock.uptimeMillis();
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			knob.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
	}

	@Test
	public void knobTurnsInStepsWithinItsEnds() {
		MainActivity main = start();
		View knob = main.findViewById(R.id.potentiometerView);
		// Two 10-degree counterclockwise moves take the saved level from 1000 to 977, and the
		// read-out drops the fraction, showing 97% rather than 98%.
		drag(knob, 90, 80, 70);
		assertEquals("97%", level(main));
		assertEquals(977, new MySettings(app).bbLevel);
		// Two steps clockwise bring it back to the top end; the third would pass it and is dropped.
		drag(knob, 80, 90, 100, 110);
		assertEquals("100%", level(main));
		assertEquals(1000, new MySettings(app).bbLevel);
		// A new drag turns from where it touches down, not from where the last one ended.
		drag(knob, 200, 190);
		assertEquals("98%", level(main));

		main.findViewById(R.id.onOffImageView).performClick();
		drag(knob, 90, 80, 70);
		assertEquals("OFF", level(main));
		// 988 is the level left by the 200 to 190 drag above, which showed as 98%, so the disabled
		// knob ignores drags while the booster is off.
		assertEquals(988, new MySettings(app).bbLevel);
	}

	@Test
	public void notificationOpensStartActivityThenMain() throws Exception {
		start();
		// Cleared so that the next started activity can only be the one launched by the
		// notification's pending intent.
		shadowOf(app).clearNextStartedActivities();
		notification().contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), opened.getComponent().getClassName());
		StartActivity startActivity = Robolectric.buildActivity(StartActivity.class, opened).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(startActivity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backShowsRatePromptOnce() {
		MainActivity main = start();
		main.onBackPressed();
		// The first back shows the rate prompt and keeps the screen open.
		assertFalse(main.isFinishing());
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertEquals(View.GONE, rate.findViewById(R.id.another_cool_app_btn).getVisibility());
		rate.findViewById(R.id.maybe_later).performClick();
		assertFalse(rate.isShowing());
		main.onBackPressed();
		// After Maybe later, the second back is let through and the activity finishes.
		assertTrue(main.isFinishing());
	}

	@Test
	public void ratingOpensStoreAndStopsPrompting() {
		MainActivity main = start();
		main.onBackPressed();
		shadowOf(app).clearNextStartedActivities();
		ShadowDialog.getLatestDialog().findViewById(R.id.i_love_it).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is the market URI for the app's own package.
		assertEquals("market://details?id=hf.proworks.bassbooster", store.getDataString());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		// A fresh start finishes on the first back, so the choice made in the prompt is kept
		// across activity instances.
		MainActivity again = start();
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}
}
