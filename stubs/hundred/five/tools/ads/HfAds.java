/*
 * Stand-in for the maker's ad library, which is not to be had: it shows no ads. Only the members
 * that MainActivity calls are here.
 */
package hundred.five.tools.ads;

import android.app.Activity;

import hf.proworks.bassbooster.AppRater;

public class HfAds {
	public interface OnSplashClose {
		void onSplashClose();
	}

	public HfAds(Activity activity, OnSplashClose onSplashClose) {
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void showAppOfTheDay() {
	}

	public void loadAppNext() {
	}

	/** Back may leave only when the rater says so, which may first show its rate prompt. */
	public boolean onBackPressed(AppRater appRater) {
		return appRater.doRate();
	}
}
