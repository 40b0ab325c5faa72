package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for Play services' image loader: shows the image at the uri in the view.
 */
public class ImageManager {

	public static ImageManager create(Context context) {
		return new ImageManager();
	}

	/**
	 * Synchronous, unlike Play services.
	 */
	public void loadImage(ImageView imageView, Uri uri) {
		imageView.setImageURI(uri);
	}
}
