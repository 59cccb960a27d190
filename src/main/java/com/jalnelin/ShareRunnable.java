/*
 * Runs after ShareClickListener posts it. It builds the merged image, passes its URI to
 * shareToWhatsApp, shows a toast on any exception, and leaves the share button visible in every
 * case.
 */
package com.jalnelin;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class ShareRunnable implements Runnable {

	final ShareClickListener owner;

	ShareRunnable(ShareClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Uri uri = this.owner.activity.buildShareImageUri();
			// Without a URI the image was not made, and buildShareImageUri has shown its toast.
			if (uri != null) {
				// previewPath only has to be non-null for the stream to be attached, and the empty
				// title is sent as the text.
				MainActivity.shareToWhatsApp(MainActivity.appContext, owner.activity.previewPath, "", uri);
			}
                    } catch (Exception e) {
			Toast.makeText(MainActivity.appContext, "Error sharing image", Toast.LENGTH_LONG)
					.show();
		} finally {
			this.owner.activity.shareButton.setVisibility(View.VISIBLE);
		}

	}

}
