/*
 * Main screen where a rotary knob sets the bass-boost strength and an image button toggles it.
 * Each change is saved through MySettings; updateBass then refreshes the knob and label, posts or
 * clears an ongoing notification, and starts BassBoosterService, which reads the preferences
 * itself to apply the effects. HfAds is driven from the lifecycle callbacks and the back key, and
 * receives the AppRater. At creation a tip dialog appears when no wired headset is plugged in,
 * unless the user turned it off; ad loading follows the dialog's dismissal or a one-second delay.
 */
package hf.proworks.bassbooster;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import hf.proworks.bassbooster.PotentiometerView.PotentiometerListener;
import hundred.five.tools.ads.HfAds;

public class MainActivity extends Activity {
	private Vibrator vib = null;
	private MySettings mySettings = null;
	private ImageView onOffBtn = null;
	private PotentiometerView potentiometer = null;
	private TypefacedTextView bbLevelText = null;
	private Dialog popupDialog;
	private AppRater appRater = null;
	private HfAds hfAds = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// HfAds is built before setContentView, with an empty splash-close callback.
		hfAds = new HfAds(this, new HfAds.OnSplashClose() {
			@Override
			public void onSplashClose() {

			}
		});

		setContentView(R.layout.activity_main);

		vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		mySettings = new MySettings(this);
		appRater = new AppRater(this);

		bbLevelText = findViewById(R.id.levelTextView);
		potentiometer = findViewById(R.id.potentiometerView);
		onOffBtn = findViewById(R.id.onOffImageView);

		potentiometer.setProgress(mySettings.bbLevel);
		
		potentiometer.setPotentiometerListener(new PotentiometerListener() {
			@Override
			public void onPotentiometerChanged(int progress) {
				int newValue = progress;
				// The knob gives 999 at 135 degrees, so values above 995 become 1000 to allow full
				// strength; this also caps the 1002 reachable at the 136-degree limit.
				if(995 < newValue) { newValue = 1000; }
				mySettings.bbLevel = newValue;
				mySettings.saveBbSettings();
				// The label shows tenths as a whole percent: 1000 gives "100%", 455 gives "45%".
				bbLevelText.setText(mySettings.bbLevel/10 + "%");
			}
		});
		
		updateBass();
		hfAds.onCreate();

		checkExternealDevice();
	}

	/**
	 * Brings the screen, the notification and the service in line with the current fields, so it
	 * must run after every change to bbEnabled or bbLevel.
	 */
	private void updateBass() {
		onOffBtn.setImageResource(mySettings.bbEnabled ? R.drawable.button_enabled : R.drawable.button_disabled);
		potentiometer.setEnabled(mySettings.bbEnabled);
		potentiometer.setProgress(mySettings.bbLevel);
		if(mySettings.bbEnabled) {
			bbLevelText.setText(mySettings.bbLevel/10 + "%");
		}
		else {
			bbLevelText.setText("OFF");
		}
		checkNotification();
		checkService();
	}

	public void onOnOffClicked(View v) {
		// A 50 ms vibration marks the tap.
		vib.vibrate(50);
		mySettings.bbEnabled = !mySettings.bbEnabled;
		hfAds.showAppOfTheDay();
		mySettings.saveBbSettings();
		updateBass();
	}
	
	private void checkNotification() {
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE); 
		
		// The notification stays while either effect is on; eqEnabled comes from the preferences
		// read at construction.
		if(mySettings.bbEnabled || mySettings.eqEnabled) {
			Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(icon)
					.setAutoCancel(false)
					.setOngoing(true)
					.setContentTitle("Bass Booster Pro")
					.setContentText("Booster enabled")
					.setStyle(new NotificationCompat.BigTextStyle()
							.bigText("Booster enabled")
							)
					.setDefaults(Notification.DEFAULT_LIGHTS);
					
			Intent targetIntent = new Intent(getBaseContext(), StartActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, targetIntent, 0);
			builder.setContentIntent(contentIntent);
			// A fixed id makes each repost replace the same notification.
			notificationManager.notify(710927, builder.build());
		}
		else {
			// Removes every notification this app has posted.
			notificationManager.cancelAll();
		}
	}
	
	private void checkService() {
		// Called on every update; if the service is already running it gets another
		// onStartCommand, which reapplies the settings at once.
		startService(new Intent(this, BassBoosterService.class));
	}
	
	@Override
	public void onBackPressed() {
		// HfAds decides about the back key, with the AppRater passed to it; the activity closes
		// only when it returns true.
		if (hfAds.onBackPressed(appRater)) super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		hfAds.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		hfAds.onPause();
	}
	
	/**
	 * Builds a new tip dialog each time it is called.
	 */
	private void initPopupDialog() {
		popupDialog = new Dialog(this, R.style.CustomAlertDialog);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.popup_dialog);
		((TextView) popupDialog.findViewById(R.id.textView1)).setText(Html.fromHtml(getString(R.string.for_maximum_results_2_colors)));

		popupDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Ads load on any dismissal, whichever button closed the dialog.
				hfAds.loadAppNext();
			}
		});
		popupDialog.findViewById(R.id.gotItButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupDialog.dismiss();
			}
		});
		popupDialog.findViewById(R.id.stopItButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saving false makes checkExternealDevice skip the dialog on later launches.
				mySettings.showPopupDialog = false;
				mySettings.savePopupDialogSettings();
				popupDialog.dismiss();
			}
		});
	}

	protected void checkExternealDevice() {
		if(!((AudioManager)getSystemService(AUDIO_SERVICE)).isWiredHeadsetOn() && mySettings.showPopupDialog) {
			initPopupDialog();
			popupDialog.show();
		} else {
			// Without the dialog, ad loading is posted to the main thread one second later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hfAds.loadAppNext();
				}
			}, 1000);
		}
	}
}
