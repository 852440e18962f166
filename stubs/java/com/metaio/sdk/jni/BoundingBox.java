// Stand-in for the Metaio SDK (com.metaio.sdk.jni.BoundingBox): an axis-aligned box given by its two corners.
package com.metaio.sdk.jni;

public class BoundingBox {

	private final Vector3d min;
	private final Vector3d max;

	BoundingBox(Vector3d min, Vector3d max) {
		this.min = min;
		this.max = max;
	}

	public Vector3d getMin() {
		return min;
	}

	public Vector3d getMax() {
		return max;
	}
}
