package hf.proworks.bassbooster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher and notification target: opens the main screen and closes itself.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		// Finishing right away keeps this screen out of the back stack, so Back never returns
		// here.
		finish();
	}
}
