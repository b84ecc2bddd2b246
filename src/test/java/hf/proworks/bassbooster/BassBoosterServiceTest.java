/*
 * Checks that starting BassBoosterService applies the settings saved through MySettings to its
 * bass boost and equalizer, schedules a wake-up alarm aimed back at the service, and applies
 * changed settings on a later start. The test saves settings first, builds the service, then reads
 * its private effect fields by reflection and checks them against what was saved.
 */
package hf.proworks.bassbooster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BassBoosterServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startAppliesSavedSettings() {
		MySettings settings = new MySettings(app);
		settings.bbLevel = 700;
		settings.eqEnabled = true;
		settings.eqLevels = new int[] {100, 200, 300, 400, 500};
		settings.saveSettings();

		BassBoosterService service = Robolectric.buildService(BassBoosterService.class).create().get();
		// The start id of 1 marks a first start; START_STICKY asks the system to recreate the
		// service if it is killed.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
		BassBoost bassBoost = ReflectionHelpers.getField(service, "bassBooster");
		assertEquals(700, bassBoost.getRoundedStrength());
		assertTrue(bassBoost.getEnabled());
		Equalizer equalizer = ReflectionHelpers.getField(service, "equalizer");
		// Saved equalizer levels are offsets above the lowest level the band range allows, so a
		// saved 100 must appear as floor + 100.
		short floor = equalizer.getBandLevelRange()[0];
		for (short band = 0; band < 5; band++) {
			assertEquals(settings.eqLevels[band] + floor, equalizer.getBandLevel(band));
		}
		// The static current levels must hold the saved offsets, not the floor-shifted values.
		assertArrayEquals(settings.eqLevels, MySettings.eqCurrentLevels);
		assertTrue(equalizer.getEnabled());
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The alarm must fall about ten seconds ahead, with one second of slack for the time the
		// test itself takes.
		assertEquals(System.currentTimeMillis() + 10000, alarm.getTriggerAtMs(), 1000);
		assertEquals(BassBoosterService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		settings.bbEnabled = false;
		settings.eqEnabled = false;
		settings.saveSettings();
		// The settings are saved before this second start, so it can only pass if each start
		// re-reads them; the checks use the same effect objects fetched above.
		service.onStartCommand(null, 0, 2);
		assertFalse(bassBoost.getEnabled());
		assertFalse(equalizer.getEnabled());
	}
}
