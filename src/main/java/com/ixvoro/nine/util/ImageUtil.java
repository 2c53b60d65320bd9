/*
 * Gives the app one shared ImageLoader with 2 core and up to 10 threads, and a helper that loads a
 * URL at 120 by 120 into an ImageView.
 */
package com.ixvoro.nine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageUtil {

	private static boolean setBackGroundDirectly=true;
	public static ImageLoader imageLoader =new ImageLoader(2,10);
	
	
	public static boolean isSetBackGroundDirectly() {
		return setBackGroundDirectly;
	}

	public static void setSetBackGroundDirectly(boolean setBackGroundDirectly) {
		ImageUtil.setBackGroundDirectly = setBackGroundDirectly;
	}

	public static void loadImage(Context context,String imageUrl, final ImageView image){
		 final ImageLoader.ImageSize imageSize = new ImageLoader.ImageSize(120, 120);
		 imageLoader.loadBitmapFromUrl(context, imageUrl,imageSize,new ImageLoader.ImageLoadCallBack() {
				
				@Override
				public void loadedBitmap(Bitmap map) {
					// The flag is read when the bitmap arrives, so turning it off also blocks
					// requests already in flight.
					if(map != null && isSetBackGroundDirectly()){
						image.setImageBitmap(map);
					}
				}
			});
	}
}
