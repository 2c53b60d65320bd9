/*
 * Loads images from URLs on a thread pool with two caches: an LruCache of bitmaps keyed by URL,
 * and PNG files in the app cache directory named from the URL's last segment plus the requested
 * size. loadBitmapFromUrl checks memory first, calls loadBitmap on a miss or a size change, and
 * posts the result to a Handler on the calling thread. cacheSize records the size each cached
 * bitmap was decoded for. Only the public constructor creates the executor, so loading needs an
 * instance built through it.
 */
package com.ixvoro.nine.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ixvoro.nine.application.NineApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
	private LruCache<String, Bitmap> cache;
	private HashMap<String, ImageSize> cacheSize;
	private ThreadPoolExecutor executor;
	private BlockingQueue<Runnable> queue;

	private ImageSize imageSize;

	private ImageLoader() {

		@SuppressLint("NewApi")
		int maxsize = (int) Runtime.getRuntime().maxMemory() / 4096 ;
		cache = new LruCache<String, Bitmap>(maxsize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount()/1024;
			}

		};

		cacheSize = new HashMap<String, ImageSize>();
	}
	
	public void clearCache(){
		if(cache !=null){
			if(cache.size() >0){
				cache.evictAll();
			}
		}
	}

	/**
	 * Tasks wait in an unbounded queue, and threads above cnum stop after 60 idle seconds.
	 */
	public ImageLoader(int cnum, int mnum) {
		this();
		queue = new LinkedBlockingQueue<Runnable>();
		executor = new ThreadPoolExecutor(cnum, mnum, 60, TimeUnit.SECONDS,
				queue);
	}

	public interface ImageLoadCallBack {
		void loadedBitmap(Bitmap map);
	};

	public static class ImageSize {
		public int width;
		public int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof ImageSize) {
				ImageSize other = (ImageSize) o;
				return other.width == width && other.height == height;
			}
			return false;
		}

		@Override
		public String toString() {
			return width + "*" + height;
		}

	}

	@SuppressLint("HandlerLeak")
	public void loadBitmapFromUrl(final Context context, final String url,
			 ImageSize size, final ImageLoadCallBack callBack) {
		// A null url queues nothing, so the callback is never called.
		if (url != null) {
			// A size of -1 by -1 means full size: loadBitmap then skips sampling and leaves the
			// size out of the file name.
			if (size == null) {

				size = new ImageSize(-1, -1);
			}
			// Built on the calling thread, which therefore needs a Looper; callBack runs on that
			// thread, not on the pool thread.
			Handler mHandler = new Handler() {

				@Override
				public void handleMessage(android.os.Message msg) {
					callBack.loadedBitmap((Bitmap) msg.obj);
				}

			};

			final ImageSize destSize = size;
			executor.execute(new Runnable() {

				@Override
				public void run() {
					Bitmap bitmap = cache.get(url);
					ImageSize nowSize = cacheSize.get(url);
					android.os.Message msg = Message.obtain();
					// A cached copy decoded for another size is loaded again; a cached copy with
					// no recorded size is used as it is.
					if (bitmap == null) {
						bitmap = loadBitmap(context, url, destSize);
					} else if (nowSize != null && !nowSize.equals(destSize)) {
						cache.remove(url);
						bitmap = loadBitmap(context, url, destSize);
					}
					// A failed load yields the default image, never null.
					msg.obj = bitmap==null?NineApplication.DEF_HOTEL_IMAGE:bitmap;
					mHandler.sendMessage(msg);
				}
			});

		}
	}

	private Bitmap loadBitmap(Context context, String url, ImageSize size) {
		Bitmap bitmap = null;
		if (context != null && url != null && size!=null) {
			// For a URL ending in /img/pic.jpg at 120 by 120, the file is pic120*120.jpg; when
			// there is no dot, the size goes at the end.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			if(size.width!=-1){
				int index=fileName.lastIndexOf(".");
				if(index==-1){
					index=fileName.length();
				}
				fileName=fileName.substring(0, index)+size.toString()+fileName.substring(index);
			}
			File file = new File(context.getCacheDir(), fileName);
			InputStream input = null;
			FileOutputStream output =null;
			// The image is downloaded twice: the first stream reads only the bounds to pick
			// inSampleSize, and the second decodes the sampled bitmap, which is saved as PNG into
			// the file.
			if (!file.exists() && !file.isDirectory()) {   
				try {
					file.createNewFile();
					output = new FileOutputStream(file);
					input= (new URL(url).openStream());
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds=true;
					BitmapFactory.decodeStream(input,null, opt);
					
					input.close();
					if(size.width!=-1){
						opt.inSampleSize=calculateInSampleSize(opt,size.width,size.height);
					}
					input=new URL(url).openStream();
					opt.inJustDecodeBounds=false;
					bitmap = BitmapFactory.decodeStream(input,
							null, opt);
					if(bitmap!=null){
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
					}
					output.flush();
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if(input!=null){
							input.close();
						}  
						if(output!=null){
							output.close();
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Deletes the file created above so that a later call downloads again instead of
				// decoding it.
				if(bitmap==null){
					file.delete();
				}
			} else {
				bitmap = BitmapFactory.decodeFile(file.toString());

			}
			if (bitmap != null) { 
				cache.put(url, bitmap);
				cacheSize.put(url, size);
			}
		}
		return bitmap;
	}

	/**
	 * Reads memory only and never loads; an empty URL or a miss gives the default image.
	 */
	public Bitmap getCacheBitmapFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return NineApplication.DEF_HOTEL_IMAGE;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap == null) {
			return NineApplication.DEF_HOTEL_IMAGE;
		}
		return bitmap;

	}

	@SuppressWarnings("unused")
	private int dip2px(Context ctx, int dipValue) {

		// 48 dp at density 2.0 gives 96 px; any fraction is cut off.
		final float sizeChange = ctx.getResources().getDisplayMetrics().density;
		return (int) (dipValue * sizeChange);
	}
	
	private int calculateInSampleSize(BitmapFactory.Options options,  
            int reqWidth, int reqHeight) {  
    // 源图片的高度和宽度  
    final int height = options.outHeight;  
    final int width = options.outWidth;  
    // A value of 1 means full size. An 800 by 600 source with a 120 by 120 target gives
    // round(600/120)=5 and round(800/120)=7, so 5 is used.
    int inSampleSize = 1;  
    if (height > reqHeight || width > reqWidth) {  
        // 计算出实际宽高和目标宽高的比率  
        final int heightRatio = Math.round((float) height / (float) reqHeight);  
        final int widthRatio = Math.round((float) width / (float) reqWidth);  
        // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高  
        // 一定都会大于等于目标的宽和高。  
        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
    }  
    return inSampleSize;  
} 

}
