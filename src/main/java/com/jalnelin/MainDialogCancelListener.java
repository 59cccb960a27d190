/*
 * Dialog button listener that keeps its activity but does nothing on click, so the dialog simply
 * closes.
 */
package com.jalnelin;

import android.content.DialogInterface;

class MainDialogCancelListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainDialogCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
	}

}
