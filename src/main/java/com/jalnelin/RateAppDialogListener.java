/*
 * Positive button of the rate dialog. It opens the store page for this app's package with
 * ACTION_VIEW, through the owning share listener's activity. If starting it throws, as when no app
 * can handle the link, it shows a toast and prints the stack trace.
 */
package com.jalnelin;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class RateAppDialogListener implements DialogInterface.OnClickListener {
	final ShareClickListener owner;

	RateAppDialogListener(ShareClickListener owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id) {
		try {
			this.owner.activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="
					+ this.owner.activity.getPackageName())));
		} catch (Exception ex) {
			Toast.makeText(this.owner.activity.getApplicationContext()
							,"Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
	}
}
