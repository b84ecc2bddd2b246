/*
 * Started service that applies the stored settings to global audio effects. Each start reads
 * MySettings and turns the equalizer and bass-boost effects on with the saved values or off. If
 * either is enabled, it schedules itself to start again about ten seconds later, so changes saved
 * elsewhere are picked up. Effects are created lazily and kept in fields; a failed creation gives
 * null and that effect is skipped. After each pass it sets MySettings.levelsReady.
 */
package hf.proworks.bassbooster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.IBinder;

import java.util.Calendar;

public class BassBoosterService extends Service {
	
	private Equalizer equalizer = null;
	private BassBoost bassBooster = null;
	private Calendar calendar = null;
	private AlarmManager alarmManager = null;
	private MySettings mySettings = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		equalizer = getEqualizer();

		mySettings = new MySettings(this);
		
		calendar = Calendar.getInstance();
	}

	@Override
	public void onDestroy() {
	}

	@Override
    public void onStart(Intent intent, int startid) {
		// Both start callbacks run the same pass, so each startService call reapplies the
		// settings.
		checkBoost();
    }
    
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	checkBoost();
    	// START_STICKY asks the system to recreate the service if its process is killed.
    	return START_STICKY;
    }
    
    private void checkBoost() {
    	mySettings.readSettings();
    	
    	// Any exception from the effect calls is caught here, so levelsReady is still set
    	// afterwards.
    	try { 
        if(mySettings.eqEnabled) {    
    			setEqualizer();
                // When both effects are enabled this is called twice; the identical PendingIntent
                // makes the second alarm replace the first rather than add another.
                setNextUpdate();
        } 
        else {
        	if (equalizer == null) {
    			equalizer = getEqualizer();
    		}
        	if (equalizer != null) {
        		equalizer.setEnabled(false);
        	}
        }
        if(mySettings.bbEnabled) {
			boostBass();
			setNextUpdate();
        }
        else {
        	if (bassBooster == null) {
        		bassBooster = getBassBooster();
        	}
        	if (bassBooster != null) {
            	bassBooster.setEnabled(false);
            }
        }
    	} catch (Exception e) {
    	}
        MySettings.levelsReady = true;
    }

    private void setNextUpdate() {
		Intent intent = new Intent(getApplicationContext(), BassBoosterService.class);
    	PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),0, intent, 0);
    	
    	calendar.setTimeInMillis(System.currentTimeMillis());
    	// Ten seconds from now; RTC_WAKEUP wakes the device to deliver the start.
    	calendar.add(Calendar.SECOND, 10);

    	alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public Equalizer getEqualizer() {
        Equalizer e = null;
        try {
        	// Priority 11 on audio session 0, the global output mix.
        	e = new Equalizer(11, 0);
        }
        catch (Exception ex) { }
        return e;
    }

    public void setEqualizer() {
			if (equalizer == null) {
				equalizer = getEqualizer();
			}
			if (equalizer != null) {
				// A positive eqPreset is the preset index plus one, so 3 selects preset 2; 0 or
				// the default -1 uses the custom levels. The applied band levels are read back
				// relative to the range minimum, e.g. a band at -300 with minimum -1500 gives
				// 1200.
				if(mySettings.eqPreset > 0) {
					equalizer.usePreset((short)(mySettings.eqPreset-1));
					// Band indices 0 to 4 are used, so the device equalizer must offer at least
					// five bands.
					for(short i=0; i<mySettings.EQ_BANDS; i++) {
							MySettings.eqCurrentLevels[i] = equalizer.getBandLevel(i) - equalizer.getBandLevelRange()[0];
					}
				}
				else {
					for(short i=0; i<mySettings.EQ_BANDS; i++) {
						// Stored levels are offsets from the range minimum: a stored 1500 with
						// minimum -1500 sets 0 mB.
						equalizer.setBandLevel(i, (short)(mySettings.eqLevels[i] + equalizer.getBandLevelRange()[0]));
						MySettings.eqCurrentLevels[i] = mySettings.eqLevels[i];
					}
				}
				equalizer.setEnabled(true);
			}
    }

    public BassBoost getBassBooster() {
    	BassBoost b = null;
    	try {
    		b = new BassBoost(5, 0);
    	} catch (Exception ex) { }
        return b;
    }
    
    public void boostBass() {
    		if (bassBooster == null) { bassBooster = getBassBooster();   }
    		if (bassBooster != null) { 
    			// bbLevel runs 0 to 1000 from the knob, the same scale as BassBoost strength.
    			bassBooster.setStrength((short)mySettings.bbLevel); 
                bassBooster.setEnabled(true);
    		}
    }
}
