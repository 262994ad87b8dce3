/*
 * Keeps a map of Lottie image assets, a base folder path and, when the drawable callback is a
 * View, its application context. putBitmap sets a bitmap on the asset stored under a key while
 * holding one lock shared by all instances.
 */
package app.lottie.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieImageAsset;

import java.util.Map;

public final class BitmapAssetStore {
	public static final Object lock = new Object();
	public final String baseUrl;
	public final Map assets;
	public final Context context;

	public BitmapAssetStore(Drawable.Callback callback, String imageAssetsFolder, Map assets) {
		// A non-empty folder without a trailing slash gets one, so "images" becomes "images/". A
		// null or empty folder is kept as given.
		if (!TextUtils.isEmpty(imageAssetsFolder) && imageAssetsFolder.charAt(imageAssetsFolder.length() - 1) != '/') {
			this.baseUrl = imageAssetsFolder + '/';
		} else {
			this.baseUrl = imageAssetsFolder;
		}

		this.assets = assets;
		if (!(callback instanceof View)) {
			this.context = null;
		} else {
			this.context = ((View)callback).getContext().getApplicationContext();
		}
	}

	public final void putBitmap(String key, Bitmap b) {
		synchronized (lock) {
			((LottieImageAsset)this.assets.get(key)).setBitmap(b);
		}
	}
}
