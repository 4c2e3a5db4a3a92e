package org.vv.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.vv.vo.Catelog;

/**
 * Loads a catalogue's image from org/vv/data/ on the class path, where XmlUtils reads, off the
 * main thread, and keeps each image once it is loaded.
 */
public class AsyncImageLoader {

	private final Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	private final Handler handler;

	public AsyncImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Returns the image when it is already kept, else null; then the callback gets it on the main
	 * thread once it is read.
	 */
	public Bitmap loadBitmap(final Catelog catelog, final ImageCallback imageCallback) {
		final String imageName = catelog.getImageName();
		synchronized (imageCache) {
			if (imageCache.containsKey(imageName)) {
				return imageCache.get(imageName);
			}
		}
		new Thread(() -> {
			Bitmap bitmap = null;
			InputStream inputStream = getClass().getClassLoader().getResourceAsStream("org/vv/data/" + imageName);
			if (inputStream != null) {
				try {
					bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bitmap != null) {
				synchronized (imageCache) {
					imageCache.put(imageName, bitmap);
				}
			}
			final Bitmap loaded = bitmap;
			handler.post(() -> imageCallback.imageLoaded(loaded, imageName));
		}).start();
		return null;
	}

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap, String imageName);
	}
}
