/*
 * Starts the gallery picker for the original picture with request code 2, which
 * MainActivity.onActivityResult handles, once storage access is confirmed.
 */
package com.jalnelin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

class OriginalPickClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	OriginalPickClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        // When access is missing, the click only raises the permission request, and the user has
        // to tap again after granting it.
        if(isStoragePermissionGranted()){
            Intent picchooserintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(picchooserintent, 2);
        }
	}

    /**
     * The same check as MainActivity.isStoragePermissionGranted, run against the owning activity.
     * On API 23 and up a missing permission starts the request and returns false at once.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fully qualified, because the simple name Manifest in this package resolves to
            // com.jalnelin.Manifest.
            if (activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("TAG","Permission is granted");
                return true;
            } else {

                Log.e("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.e("TAG","Permission is granted");
            return true;
        }
    }
}
