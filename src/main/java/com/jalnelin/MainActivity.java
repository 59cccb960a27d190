/*
 * Lets the user pick two gallery pictures, a preview and an original, and shares one merged PNG
 * through a send intent. The pick listeners start the gallery with request codes 1 and 2.
 * onActivityResult decodes each pick for display and stores its path and URI in the instance
 * fields. The share listener checks that both paths are set, then posts ShareRunnable, which calls
 * buildShareImageUri to write the merged file and shareToWhatsApp to send it. Static fields hold
 * the context, a share counter and a flag that onResume reads when the send screen returns.
 */
package com.jalnelin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnelin.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends AppCompatActivity {

	
	/**
	 * Set to this activity in onCreate, so it holds the most recently created instance. The static
	 * share method and the listeners' toasts use it.
	 */
	public static Context appContext;
	
	ImageView previewImage;
	ImageView originalImage;
	Button shareButton;
	
	/**
	 * Set by shareToWhatsApp and cleared by onResume, so only the first resume after a share calls
	 * Utils.FullScreenAdLoad.
	 */
	public static Boolean isWhatsappClick = false;
	/**
	 * Counts calls to shareToWhatsApp across all instances, and goes back to 0 on every sixth
	 * call.
	 */
	public static int shareCount = 0;
	
	/**
	 * File paths of the picked pictures, null until a pick decodes. ShareClickListener refuses to
	 * share while either one is null.
	 */
	String previewPath = null;
	String originalPath = null;
	Uri previewUri = null;
	Uri originalUri = null;
	
	static ShareClickListener shareListener; 
	
	/**
	 * Size of the decoded original, set by buildShareImageUri; it bounds the pixel grid loops
	 * there.
	 */
	int imageWidth;
	int imageHeight;
	
	
	int targetWidth = 10000;
	int targetHeight = 10000;

	View mainLayout;
	FrameLayout rootLayout = null;
	
	LinearLayout llytMainImageChange, banner1;
	
	boolean shouldShowView = true;
	 
    String whatsappImageName = "whatsappimage";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before any content is set, so this and the full-screen
		// flag come before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		//set app title
		setTitle(getString(R.string.app_name));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The memory class and heap limit are only logged; nothing else reads them.
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		Log.d("thg","memoryClass:" + Integer.toString(memoryClass));
		long maxMem = Runtime.getRuntime().maxMemory();
		Log.d("thg","maxMemory:" + Long.toString(maxMem));
		
		rootLayout = new FrameLayout(this);
		//get the view to use as main view
		mainLayout = getLayoutInflater().inflate(R.layout.main_layout,null);
		previewImage = mainLayout.findViewById(R.id.previewimage);
		originalImage = mainLayout.findViewById(R.id.originalimage);
		shareButton = mainLayout.findViewById(R.id.sharebutton);
		llytMainImageChange = mainLayout.findViewById(R.id.llytMainImageChange);
        banner1 = mainLayout.findViewById(R.id.banner1);
		setContentView(mainLayout);
		// The result is ignored. On API 23 and up without the permission this only raises the
		// request dialog, and the pick listeners check again on each click.
		isStoragePermissionGranted();
        Utils.setLayoutFontName(llytMainImageChange, Utils.MyriadPro);
		// set on click listeners
		previewImage.setOnClickListener(new PreviewPickClickListener(this));
		// Set before any click can use it, because listeners fire only after onCreate returns.
		appContext = MainActivity.this;
		originalImage.setOnClickListener(new OriginalPickClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
        Utils.BannerAdLoad(0, banner1, getApplicationContext());

	}
	
	
	
	/**
	 * Doubles the sample size while both half dimensions, divided by it, stay above the request,
	 * so the result is a power of two. Example: a 3000 wide by 2000 high image against 500 by 500
	 * halves to 1500 and 1000. Both exceed 500, so the size becomes 2. Then 1000/2 is 500, which
	 * is not above 500, so 2 is returned and the decode is 1500 by 1000. An image that is within
	 * the request on either side gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight) {

		int inSampleSize = 1;
		    // Raw height and width of image
		int height = options.outHeight;
		int width = options.outWidth;

		    if (height > reqHeight || width > reqWidth) {

		        // Calculate ratios of height and width to requested height and width
		        final int halfHeight = height / 2;
		        final int halfWidth = width / 2;

		        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
		        // height and width larger than the requested height and width.
		        while ((halfHeight / inSampleSize) > reqHeight
		                && (halfWidth / inSampleSize) > reqWidth) {
		        	inSampleSize *= 2;
		        }
		    }

		    return inSampleSize;
	
	}
	
	/**
	 * Reads the file twice. The first decode, with inJustDecodeBounds, fills only outWidth and
	 * outHeight, and calculateInSampleSize turns these into the sample size for the real decode.
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String path,int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path,options);

	    // Calculate inSampleSize
	    options.inSampleSize = MainActivity.calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(path,options);
	
	}
	
	/**
	 * Maps a gallery content URI to a file path through the media DATA column of the first row.
	 * With no cursor, or with a cursor that has no row, it falls back to the URI's own path. Any
	 * cursor it opens is closed in the finally block.
	 */
	private String getRealPathFromUri(Uri contentUri)
	{ 
	    String [] proj={MediaStore.Images.Media.DATA};
	    Cursor cursor = getContentResolver().query( contentUri,proj, // Which columns to return
	                                                 null,       // WHERE clause; which rows to return (all rows)
	                                                 null,       // WHERE clause selection arguments (none)
	                                                 null); 
	    if (cursor == null) 
	    { 
	        return contentUri.getPath(); 
	    } 
	    else 
	    { 
	        try {
	            // No row for the URI: fall back to its path, as when there is no cursor.
	            if (!cursor.moveToFirst()) {
	                return contentUri.getPath();
	            }
	            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA); 
	            return cursor.getString(column_index); 
	        } finally {
	            cursor.close();
	        }
	    }
	}
	
	/**
	 * Sends through ACTION_SEND, limited to the one package set here, and grants read access to
	 * the URI. The stream is attached only when path is non-null; imageUri itself is not checked.
	 * On the sixth call the text is replaced by the app's store link built from appContext and the
	 * count is reset, so calls 6, 12, 18 and so on carry the link.
	 */
	public static void shareToWhatsApp(Context  context, String path, String title, Uri imageUri) {
		 isWhatsappClick = true;
		 shareCount++;
	     Intent whatsappIntent = new Intent();
	     whatsappIntent.setAction(Intent.ACTION_SEND);
	     whatsappIntent.setType("image/*");
	     whatsappIntent.setPackage("com.whatsapp");
		 whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	     if (title != null){
	    	 whatsappIntent.putExtra(Intent.EXTRA_TEXT, title);
	     }
	     if (path != null){
	    	  whatsappIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
	     } 
	     if(shareCount == 6){
	    	 shareCount = 0;
	    	 whatsappIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appContext.getPackageName());
	     }
		 // Throws ActivityNotFoundException when no app handles the intent. ShareRunnable catches
		 // it and shows a toast.
		 context.startActivity(whatsappIntent);
	} 
	
	/**
	 * Stretches the bitmap to exactly reqWidth by reqHeight with a separate factor for each axis,
	 * so the aspect ratio is not kept. Height comes first in the arguments. Example: 500 by 375
	 * scaled to 130 by 130 uses factors 0.26 and about 0.347.
	 */
	public Bitmap scaleBitmap(Bitmap bm, int reqHeight,int reqWidth) {
		
	  int width = bm.getWidth();
	  int height = bm.getHeight();
	
	  float scaleWidth = ((float) reqWidth) / width;
	  float scaleHeight = ((float) reqHeight) / height;
	
	  Matrix matrix = new Matrix();
	  matrix.postScale(scaleWidth, scaleHeight);
	  Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false); 
	  return resizedBitmap;
	  
	}	
	
	/**
	 * Both pictures are decoded at close to 500 pixels. The preview is stretched to a square about
	 * a quarter of the original's longer side. Its pixels are then written into every fourth pixel
	 * of a copy of the original, and the copy is saved as a PNG. Returns the file's URI, or null
	 * after a toast when any step throws.
	 */
	Uri buildShareImageUri(){
		
		Bitmap bitmap = null;
		Uri uri = null;
				
		try{ 

			bitmap = MainActivity.decodeSampledBitmap(originalPath, 500, 500);
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
			
			Bitmap preview = MainActivity.decodeSampledBitmap(previewPath, 500, 500);
			// The square side is the longer side divided by 4, plus 5, which is a few pixels more
			// than the number of grid columns or rows. Example: 500 by 375 gives 125 + 5 = 130,
			// against a grid of 125 columns and 94 rows.
			int suitableSize = imageWidth/4 + 5;
			if (imageHeight/4 + 5  > suitableSize){
				suitableSize = imageHeight/4 + 5;
			}
			preview = scaleBitmap(preview,suitableSize,suitableSize);
			
			// copy returns a mutable bitmap, which setPixel requires. RGB_565 stores 16 bits per
			// pixel and no alpha.
			Bitmap mergedBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
	
			// small images start the pixel grid at offset 2, large ones at 0
			int gridStart = 2;
			// Only the longer side is tested. Decoded sides can exceed 645 because the sample size
			// can leave up to about twice the requested 500, as with the 1500 by 1000 decode
			// above.
			if (imageHeight > imageWidth){
				 if(imageHeight > 645) {
					gridStart = 0;
				 }
				
			} else {
				 if(imageWidth > 645) {
					gridStart = 0;
				 } 
			}
			
			int startY = gridStart;
			int startX = gridStart;
			int previewX = 0;
			int previewY = 0;
			
			// Each step of 4 in the original advances the preview by one pixel. So preview pixel
			// (px, py) lands at (gridStart + 4px, gridStart + 4py), and all other pixels keep the
			// original.
			for (int y=startY; y<imageHeight ; y=y+4 ){
				previewX = 0;
			   for(int x=startX ;x<imageWidth; x=x+4 ){
				// Grid cells beyond the preview's width or height keep the original pixel.
				if((previewX < preview.getWidth()) && (previewY < preview.getHeight())) {
					mergedBitmap.setPixel(x, y, preview.getPixel(previewX,previewY));
				}	
			   previewX++;
			  }
				
				 previewY++;
			
			}
			
			Canvas canvas = new Canvas(mergedBitmap);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(200);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setTextSize((float) (imageHeight / 25.0));
            paint.setShadowLayer(7, 0, 0, Color.BLACK);
            canvas.drawBitmap(mergedBitmap, 0, 0, paint);
            canvas.drawText("", (float) (imageHeight / 25.0), (float) (imageHeight / 25.0), paint);
			// A fixed name at the external storage root, so each share overwrites the previous
			// file.
			File newFile = new File(Environment.getExternalStorageDirectory(), "tmpwi.png");
			FileOutputStream out = null;

	        try {
	            out = new FileOutputStream(newFile);
	            // PNG is a lossless format, the compression factor (100) is ignored
	            if (!mergedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
	                throw new IOException("Cannot write " + newFile);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            // The outer catch shows the error and no URI is returned.
	            throw e;
	        } finally {
	            try {
	                if (out != null) {
	                    out.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        } 
			
			// Reached only after the PNG was written and the stream was closed.
			uri = Uri.fromFile(newFile);
	        
		} catch (Exception e) {
			// uri stays null, so the caller receives null.
			Toast.makeText(appContext,"Error converting image",Toast.LENGTH_LONG).show();
		}
			
		return uri;
		
	}

    /**
     * On API 23 and up, returns whether write access is held. If it is not, it starts the system
     * request with code 1 and returns false at once, without waiting for the answer. Below 23 it
     * always returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("TAG","Permission is granted");
                return true;
            } else {

                Log.e("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.e("TAG","Permission is granted");
            return true;
        }
    }
	
	/**
	 * Request code 1 comes from the preview pick and 2 from the original pick. resultCode is not
	 * read; a result with no data or no URI is skipped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		   
		try {  
                if (requestCode == 1) { 	            
	            
	            	if(null != data && data.getData() != null) { // checking empty selection
		                Uri selectedImage = data.getData();
		                String picturePath = getRealPathFromUri(selectedImage); 

		                // The URI is stored before the decode, so unlike the path it changes even
		                // when decoding fails.
		                previewUri = selectedImage;
		                
		                ImageView v = mainLayout.findViewById(R.id.previewimage);
		                v.setImageBitmap(decodePicked(picturePath)); 	
						
						previewPath = picturePath;	
                    }
		           
	        	}  
            if (requestCode == 2) { // handling original image pick completion

                if(null != data && data.getData() != null) {
                    Uri selectedImage = data.getData();
                    String picturePath = getRealPathFromUri(selectedImage);

                    Log.d("thg","urid" + selectedImage.toString());
                    originalUri = selectedImage;
                    ImageView v = mainLayout.findViewById(R.id.originalimage);
                    
                    v.setImageBitmap(decodePicked(picturePath));

					originalPath = picturePath;
                }
            }
		} catch (Exception e) {
			Log.d("thg", "erro" + e.toString());
			// Each path is assigned only after a successful decode, so a failure keeps the
			// earlier path.
			Toast.makeText(appContext,"Image size too large..select again",Toast.LENGTH_LONG).show();
			// Returning here skips super.onActivityResult after a failed decode.
			return;
		} 

        super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Decodes a picked picture for display, and throws if the file cannot be decoded.
	 */
	private static Bitmap decodePicked(String path) throws IOException {
		Bitmap bitmap = MainActivity.decodeSampledBitmap(path, 500, 500);
		if (bitmap == null) {
			throw new IOException("Cannot decode " + path);
		}
		return bitmap;
	}

	static ShareClickListener getShareListener(MainActivity activity) {
		return shareListener;
	}
			
	@Override
	protected void onResume() {
		
		// Set on every resume. The call below runs only on the first resume after shareToWhatsApp,
		// because the flag is cleared first.
		Utils.checkFullscreen = true;
		if(isWhatsappClick) {
			isWhatsappClick = false;
			Utils.checkFullscreen = true;
			Utils.FullScreenAdLoad(0, getApplicationContext());
		}
		super.onResume();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; close this screen
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	@Override
	protected void onDestroy() {
		// Undoes the Utils.checkFullscreen setting made in onResume.
		Utils.checkFullscreen = false;		
		super.onDestroy();
	}
}
