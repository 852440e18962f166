// Stand-in for the Metaio SDK (com.metaio.sdk.jni.Vector2d): a 2D point, in screen pixels where the SDK uses it.
package com.metaio.sdk.jni;

public class Vector2d {

	private float x;
	private float y;

	public Vector2d() {
	}

	Vector2d(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
