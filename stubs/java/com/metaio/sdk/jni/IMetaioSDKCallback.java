// Stand-in for the Metaio SDK (com.metaio.sdk.jni.IMetaioSDKCallback): the SDK's events; an app subclasses it and
// overrides the ones it wants.
package com.metaio.sdk.jni;

import java.io.File;

public class IMetaioSDKCallback {

	/** The renderer is up and the first contents are loaded. */
	public void onSDKReady() {
	}

	/** After requestCameraImage: the file holding the frame (an empty path when it could not be written). */
	public void onCameraImageSaved(File filePath) {
	}

	/** After requestScreenshot: the rendered picture. */
	public void onScreenshotImage(ImageStruct image) {
	}

	/** Frees the callback object. */
	public void delete() {
	}
}
