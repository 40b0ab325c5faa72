package com.ixnerel.thehunt3d;

import android.net.Uri;

/**
 * One row of the achievements list: the image to show and the achievement's description.
 */
public class Acheivment {
	/**
	 * Unlocked image when the state is 0, otherwise the revealed image.
	 */
	Uri imageUri;
	String description;
}
