// Stand-in for the Metaio SDK (com.metaio.sdk.jni.ImageStruct): an image handed to the app (a screenshot).
// release/delete only drop this wrapper's hold on the bitmap; the bitmap itself stays usable.
package com.metaio.sdk.jni;

import android.graphics.Bitmap;

public class ImageStruct {

	private Bitmap bitmap;

	ImageStruct(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void release() {
		bitmap = null;
	}

	public void delete() {
		bitmap = null;
	}
}
