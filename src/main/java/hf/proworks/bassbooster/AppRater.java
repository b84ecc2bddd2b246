/*
 * Counts launches in the "apprater" preferences and, when doRate is called, may show a rating
 * dialog; tapping the rate button stores a flag that ends all later prompts. doRate returns true
 * when no dialog was shown and false when one was just shown. The showDialog field limits the
 * dialog to one showing per AppRater instance.
 */
package hf.proworks.bassbooster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 0;
	private final static int LAUNCHES_UNTIL_PROMPT = 0;
	private Boolean showDialog = true;

	private Context context;
	private SharedPreferences prefs;

	public AppRater(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	}
	
	public Boolean doRate(){
		// Returns early, without counting the launch, once this instance has shown the dialog or
		// the user has chosen to rate.
		if (!showDialog || prefs.getBoolean("dontshowagain", false)) { return true; } 
	
		SharedPreferences.Editor editor = prefs.edit();
		// The count is read, raised by one (for example a stored 4 becomes 5) and committed before
		// the threshold checks, so every call that passes the early return is counted.
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
	
		editor.commit();
	
		if (LAUNCHES_UNTIL_PROMPT > launch_count) {
			return false;
		}
		
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // With both thresholds at zero the wait is 0 ms, so the test passes whenever the clock
            // has reached the stored first-launch time, which is 0 when none was stored.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                this.showRateDialog(editor);
            	// The reference time is reset after showing, so any later prompt waits
            	// DAYS_UNTIL_PROMPT days from this showing.
            	editor.putLong("date_firstlaunch", System.currentTimeMillis());
            	editor.commit();
            	this.showDialog = false;
            	return false;
            }
        }
        return true;
	}
	
	public void showRateDialog(final SharedPreferences.Editor editor) {
	final Dialog dialog = new Dialog(context);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	dialog.setContentView(R.layout.rate_dialog);
	
	Button rate = dialog.findViewById(R.id.i_love_it);
	rate.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
			// Opens the store page for this app's package, then stores dontshowagain so that
			// doRate returns at its first check on every later call.
			context.startActivity(new Intent(Intent.ACTION_VIEW,
			          Uri.parse("market://details?id=" + context.getPackageName())));
	        SharedPreferences.Editor ed = prefs.edit();
	        ed.putBoolean("dontshowagain", true);
	        ed.commit();
	        dialog.dismiss();
	    }
	});        
	
	Button noBtn = dialog.findViewById(R.id.maybe_later);
	noBtn.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	        dialog.dismiss();
	    }
	});
	Button anotherBtn = dialog.findViewById(R.id.another_cool_app_btn);
	// Only the rate and later buttons stay visible.
	anotherBtn.setVisibility(Button.GONE);
	dialog.show();	
	}
}
