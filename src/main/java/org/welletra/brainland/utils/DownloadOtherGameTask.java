/*
 * Loads another game's icon off the UI thread. The ImageView's tag must hold an OtherGamesItem;
 * doInBackground fetches and decodes its icon URL, ImageRepository caches the result, and
 * onPostExecute shows it.
 */
package org.welletra.brainland.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import org.welletra.net.items.OtherGamesItem;

public class DownloadOtherGameTask extends AsyncTask<ImageView, Void, Bitmap> {
	
	ImageView imageView = null;
	
    @Override
    protected Bitmap doInBackground(ImageView... imageViews) {
        // Only the first view passed to execute is used.
        this.imageView = imageViews[0];
        return download_Image((OtherGamesItem)imageView.getTag());
    }
    
    @Override
    protected void onPostExecute(Bitmap result) {
    	imageView.setVisibility(View.VISIBLE);
    	if(result!=null) {
    		imageView.setImageBitmap(result);
    	} else {
    		// A failed download or an image that cannot be decoded hides the view.
    		imageView.setVisibility(View.GONE);
    	}
    }
    
    private Bitmap download_Image(OtherGamesItem ogi) {
    	String urldisplay = ogi.getIcon();
    	LogSystem.e("DownloadImageTask", "=== urldisplay = " + urldisplay);
    	Bitmap icon = null;
        try {
            InputStream in = new URL(urldisplay).openStream();
            icon = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
        	LogSystem.e("Error", e.getMessage());
            e.printStackTrace();
        }
        if (icon != null) {
        	ImageRepository.saveBitmap(icon, urldisplay); 
        }
        return icon;
    }
}
