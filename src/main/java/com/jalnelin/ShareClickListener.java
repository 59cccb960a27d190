/*
 * Handles the share button. It requires both pictures, counts shares per day in preferences, then
 * posts ShareRunnable to build and send the merged image, and now and then shows a rate dialog.
 */
package com.jalnelin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

class ShareClickListener implements View.OnClickListener {

	final MainActivity activity;

	ShareClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// abort share and show alert if not two images picked
		if ((activity.previewPath == null) || (activity.originalPath == null)) {
			Toast.makeText(MainActivity.appContext,
					"Please select both the images first", Toast.LENGTH_LONG).show();
			return;

		}

		// count today's shares
		SharedPreferences prefs = activity.getSharedPreferences(
                "count", Context.MODE_PRIVATE);
        SimpleDateFormat df = new SimpleDateFormat(
                "dd/MM/yyyy");
        Date dNowDate = new Date();
        String dNowStr = df.format(dNowDate);

        // The key is today's date as dd/MM/yyyy, so each day starts from 0 and the counts of
        // earlier days stay stored.
        int countOfShares = prefs.getInt(dNowStr , 0) ;
        countOfShares ++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(dNowStr, countOfShares);
        // commit writes synchronously, so the new count is stored before the share is posted.
        editor.commit();

        activity.shareButton.setVisibility(View.VISIBLE);
        // post runs the work on a later turn of this thread's message loop, so onClick returns
        // before the image is built.
        new Handler().post(new ShareRunnable(this));
        Random generator = new Random();
        // nextInt(20) yields 0 to 19 and only 19 passes, so the rate dialog appears on about one
        // click in twenty, whether or not the share succeeds.
        int random_number = generator.nextInt(20);
        if(random_number > 18 ) {
            new AlertDialog.Builder(activity).setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now, new RateAppDialogListener(this))
                    .setNegativeButton(R.string.rate_later, new ShareDialogCancelListener(this))
                    .show();
        }
	}

}
