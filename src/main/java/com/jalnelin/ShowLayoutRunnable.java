/*
 * Adds the activity's main layout to its root frame and then makes the layout visible.
 */
package com.jalnelin;

import android.view.View;

class ShowLayoutRunnable implements Runnable {
	
	final MainActivity activity;
	
	ShowLayoutRunnable(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.rootLayout.addView(activity.mainLayout);
		if(activity.shouldShowView) {
        }
		activity.mainLayout.setVisibility(View.VISIBLE);
	}
}
