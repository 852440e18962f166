// Stand-in for the Metaio SDK (com.metaio.sdk.jni.Rotation): a 3D rotation kept as a 3x3 matrix (row-major).
// Euler angles (radians) apply about X first, then Y, then Z (R = Rz * Ry * Rx).
package com.metaio.sdk.jni;

import java.io.Serializable;

public class Rotation implements Serializable {

	private static final long serialVersionUID = 1L;

	private final double[] m = new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };

	/** The identity rotation. */
	public Rotation() {
	}

	/** From Euler angles in radians. */
	public Rotation(float x, float y, float z) {
		setFromEulerAngleRadians(new Vector3d(x, y, z));
	}

	public void setFromEulerAngleRadians(Vector3d angles) {
		double cx = Math.cos(angles.getX()), sx = Math.sin(angles.getX());
		double cy = Math.cos(angles.getY()), sy = Math.sin(angles.getY());
		double cz = Math.cos(angles.getZ()), sz = Math.sin(angles.getZ());
		m[0] = cz * cy;
		m[1] = cz * sy * sx - sz * cx;
		m[2] = cz * sy * cx + sz * sx;
		m[3] = sz * cy;
		m[4] = sz * sy * sx + cz * cx;
		m[5] = sz * sy * cx - cz * sx;
		m[6] = -sy;
		m[7] = cy * sx;
		m[8] = cy * cx;
	}

	public Vector3d getEulerAngleRadians() {
		double sy = Math.max(-1, Math.min(1, -m[6]));
		double y = Math.asin(sy);
		double x, z;
		if (Math.abs(sy) < 0.999999) {
			x = Math.atan2(m[7], m[8]);
			z = Math.atan2(m[3], m[0]);
		} else {
			x = Math.atan2(-m[5], m[4]);
			z = 0;
		}
		return new Vector3d((float) x, (float) y, (float) z);
	}

	/** Nine values, row by row. */
	public void setFromRotationMatrix(float[] matrix) {
		for (int i = 0; i < 9; i++) {
			m[i] = matrix[i];
		}
	}

	/** Writes the nine values, row by row, into the given array. */
	public void getRotationMatrix(float[] matrix) {
		for (int i = 0; i < 9; i++) {
			matrix[i] = (float) m[i];
		}
	}

	/** this * other: other is applied first, then this. */
	public Rotation multiply(Rotation other) {
		Rotation result = new Rotation();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				result.m[r * 3 + c] = m[r * 3] * other.m[c] + m[r * 3 + 1] * other.m[3 + c] + m[r * 3 + 2] * other.m[6 + c];
			}
		}
		return result;
	}

	Rotation copy() {
		Rotation copy = new Rotation();
		System.arraycopy(m, 0, copy.m, 0, 9);
		return copy;
	}

	Vector3d apply(Vector3d v) {
		return new Vector3d((float) (m[0] * v.getX() + m[1] * v.getY() + m[2] * v.getZ()),
				(float) (m[3] * v.getX() + m[4] * v.getY() + m[5] * v.getZ()),
				(float) (m[6] * v.getX() + m[7] * v.getY() + m[8] * v.getZ()));
	}
}
