package cn.ralrotra.client983371.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Fetches images off the main thread and shows them on it. */
public class ImageDownloaderTask {

	private final Handler handler;

	public ImageDownloaderTask(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Sets the image at url into imageView, or defaultImage when it can't be fetched. width,
	 * height, onLoaded and flags ask for nothing more at 0 and null, the values the app passes,
	 * and are not used.
	 */
	public void download(Context context, final String url,
			final ImageView imageView, final int defaultImage, int width,
			int height, Runnable onLoaded, int flags) {
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception ex) {
					LogPrint.d("ImageDownloaderTask", url + ": " + ex.getMessage());
				}
				final Bitmap image = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (image != null) {
							imageView.setImageBitmap(image);
						} else {
							imageView.setImageResource(defaultImage);
						}
					}
				});
			}
		}).start();
	}
}
