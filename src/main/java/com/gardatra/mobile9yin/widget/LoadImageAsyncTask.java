/*
 * Loads one image by URL off the main thread and shows it in an ImageView. doInBackground builds a
 * local path from ApacheUtility's image directory and the URL's file name, and that path is the
 * key for the shared ImageHolder memory cache. On a cache miss it decodes the file already on
 * disk, or else downloads the file to the SD card when external storage is mounted, or else
 * decodes straight from a network stream. onPostExecute reads the bitmap back from the cache, so
 * setImageView must be called before execute for anything to be shown.
 */
package com.gardatra.mobile9yin.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.gardatra.mobile9yin.utils.ImageHolder;
import com.gardatra.mobile9yin.utils.LogUtil;

import java.io.File;
import java.io.InputStream;

public class LoadImageAsyncTask extends AsyncTask<String, Integer, String>{
	
	private ImageHolder imageHolder;
	private ImageView imageView;
	public static final String TAG = "LoadImageAsyncTask";
	public  void setImageView(ImageView image){
		imageView = image;
	}
	@Override
	protected String doInBackground(String... params) {
		imageHolder = ImageHolder.getInstance();
		String url = params[0];
		String imagePath = ApacheUtility.getImagePath() + ApacheUtility.getFileName(url);
		if(imageHolder.getBitmapFromMemoryCache(imagePath) == null){
			File image = new File(imagePath);
			Bitmap bitmap = null;
			 LogUtil.d(TAG, "image path is " + imagePath);
			 
			if(image.exists()){  
				bitmap = BitmapFactory.decodeFile(imagePath);
			}
			 
			else{		
				if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					ApacheUtility.saveFileToSDCard(url);
					bitmap = BitmapFactory.decodeFile(imagePath);
				}else{
					InputStream is = ApacheUtility.getInputStreamByURL(url);
					bitmap = BitmapFactory.decodeStream(is);
					ApacheUtility.close(is);
				}
					
			}
			 imageHolder.addBitmapToMemoryCache(imagePath, bitmap);
		}
		// Returns the path rather than the bitmap; if the entry is missing from the cache by the
		// time onPostExecute runs, nothing is shown.
		return  imagePath;
	}
	@Override
	protected void onPostExecute(String result) {
		Bitmap bitmap = imageHolder.getBitmapFromMemoryCache(result);
		if(imageView != null && bitmap != null){
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		    imageView.setImageBitmap(bitmap);
		} 
		 
	}

}
