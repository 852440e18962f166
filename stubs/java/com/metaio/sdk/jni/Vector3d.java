// Stand-in for the Metaio SDK (com.metaio.sdk.jni.Vector3d): a 3D vector of floats (world units).
package com.metaio.sdk.jni;

import java.io.Serializable;

public class Vector3d implements Serializable {

	private static final long serialVersionUID = 1L;

	private float x;
	private float y;
	private float z;

	public Vector3d() {
	}

	public Vector3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** The same value on all three axes (a uniform scale). */
	Vector3d(float v) {
		this(v, v, v);
	}

	Vector3d copy() {
		return new Vector3d(x, y, z);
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

	public float getZ() {
		return z;
	}

	public void setZ(float z) {
		this.z = z;
	}
}
