/*
 * Negative button of the rate dialog. It does nothing, and the dialog closes itself on the click.
 */
package com.jalnelin;

import android.content.DialogInterface;

class ShareDialogCancelListener implements DialogInterface.OnClickListener {

	final ShareClickListener owner;

	ShareDialogCancelListener(ShareClickListener owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id) {
	}

}
