/*
 * Checks that readSettings reloads only the keys another instance saved: bbLevel becomes the saved
 * 300, replacing the unsaved 420, while the unsaved showPopupDialog keeps its in-memory false and
 * eqLevels, never saved, keeps -1.
 */
package hf.proworks.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySettingsTest {

	@Test
	public void rereadTakesSavedKeysAndKeepsUnsavedValues() {
		MySettings settings = new MySettings(RuntimeEnvironment.getApplication());
		settings.showPopupDialog = false;
		settings.bbLevel = 420;
		MySettings other = new MySettings(RuntimeEnvironment.getApplication());
		other.bbLevel = 300;
		other.saveBbSettings();

		settings.readSettings();
		assertFalse(settings.showPopupDialog);
		assertEquals(300, settings.bbLevel);
		assertEquals(-1, settings.eqLevels[0]);
	}
}
