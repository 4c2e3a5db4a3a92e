// Stand-in for the ad service's banner: it shows no ad and does nothing.
package org.vv.business;

import android.app.Activity;

public class GDTBanner {

	public GDTBanner(Activity activity) {
	}
}
