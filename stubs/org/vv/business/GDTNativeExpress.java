// Stand-in for the ad service's native express ad: it shows no ad and leaves the container empty.
package org.vv.business;

import android.app.Activity;
import android.widget.FrameLayout;

public class GDTNativeExpress {

	public void refreshAd(Activity activity, FrameLayout container) {
	}
}
