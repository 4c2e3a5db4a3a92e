// Stand-in for the ad service's interstitial ad: it shows no ad and does nothing.
package org.vv.business;

import android.app.Activity;

public class GDTInterstitialAD {

	public GDTInterstitialAD(Activity activity, int type) {
	}
}
