/*
 * Holds the bass and equalizer settings as public fields backed by a private preferences file.
 * readSettings reloads the fields, and each save method writes one group of fields and commits.
 * The static eqCurrentLevels and levelsReady are shared by every instance: each construction
 * refills the array from the stored levels, and the service overwrites it with the levels it
 * applied.
 */
package hf.proworks.bassbooster;

import android.content.Context;
import android.content.SharedPreferences;

public class MySettings {
	private final String APP_NAME = "SketchyBassBooster";
	
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor;

	public boolean showPopupDialog = true;
	
	public boolean bbEnabled = true;
	public int bbLevel = 1000;
	
	public final int EQ_BANDS = 5;
	public boolean eqEnabled = false;
	public int eqPreset = -1;
	public int[] eqLevels;
	
	public static boolean levelsReady = false;
	public static int[] eqCurrentLevels;
	
	public MySettings(Context context) {
		prefs = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		// One editor is reused by every save method.
		editor = prefs.edit();
		
		readSettings();
		
		// Constructing any instance replaces the shared array seen by the service and other
		// readers.
		eqCurrentLevels = new int[EQ_BANDS];
		for(int i=0; i<EQ_BANDS; i++) {
			eqCurrentLevels[i] = eqLevels[i];
		}
		levelsReady = true;
	}

	public void readSettings() {
		// Current field values are the defaults, so a missing key keeps the in-memory value, e.g.
		// bbLevel stays 1000 on first run.
		showPopupDialog = prefs.getBoolean("showPopupDialog", showPopupDialog);
		
		bbEnabled = prefs.getBoolean("bbEnabled", bbEnabled);
		bbLevel = prefs.getInt("bbLevel", bbLevel);

		eqEnabled = prefs.getBoolean("eqEnabled", eqEnabled);
		eqPreset = prefs.getInt("eqPreset", eqPreset);
		eqLevels = new int[EQ_BANDS];
		for(int i=0; i<EQ_BANDS; i++) {
			// Missing band levels read as -1 rather than the previous value, and a new array is
			// made on each read.
			eqLevels[i] = prefs.getInt("eqLevel"+i, -1);
		}
	}
	
	public void saveEqSettings() {
		editor.putBoolean("eqEnabled", eqEnabled);
		editor.putInt("eqPreset", eqPreset);
		for(int i=0; i<EQ_BANDS; i++) {
			editor.putInt("eqLevel"+i, eqLevels[i]);
		}
		editor.commit();
	}
	
	public void saveBbSettings() {
		editor.putBoolean("bbEnabled", bbEnabled);
		editor.putInt("bbLevel", bbLevel);
		editor.commit();
	}
	
	public void savePopupDialogSettings() {
		editor.putBoolean("showPopupDialog", showPopupDialog);
		editor.commit();
	}
	
	/**
	 * Writes all three groups, committing once per group.
	 */
	public void saveSettings() {
		saveEqSettings();
		saveBbSettings();
		savePopupDialogSettings();
	}
}
