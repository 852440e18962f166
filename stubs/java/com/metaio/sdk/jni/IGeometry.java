// Stand-in for the Metaio SDK (com.metaio.sdk.jni.IGeometry): a loaded 3D model, here an object holding its
// values (name, translation, scale, rotation) and the box of the model file's vertices. It has no mesh to draw;
// the stand-in renderer shows its on-screen box.
package com.metaio.sdk.jni;

public class IGeometry {

	/** Placed relative to the centre of the screen. */
	public static final int ANCHOR_CC = 16;

	private final IMetaioSDK sdk;
	private final Vector3d boxMin;
	private final Vector3d boxMax;

	private String name = "";
	private Vector3d translation = new Vector3d();
	private Vector3d scale = new Vector3d(1f);
	private Rotation rotation = new Rotation();

	IGeometry(IMetaioSDK sdk, Vector3d boxMin, Vector3d boxMax) {
		this.sdk = sdk;
		this.boxMin = boxMin;
		this.boxMax = boxMax;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Vector3d getTranslation() {
		return translation.copy();
	}

	public void setTranslation(Vector3d translation) {
		this.translation = translation.copy();
	}

	public Vector3d getScale() {
		return scale.copy();
	}

	public void setScale(Vector3d scale) {
		this.scale = scale.copy();
	}

	/** The same scale on all three axes. */
	public void setScale(float scale) {
		this.scale = new Vector3d(scale);
	}

	public Rotation getRotation() {
		return rotation.copy();
	}

	public void setRotation(Rotation rotation) {
		this.rotation = rotation.copy();
	}

	/** Nothing to do: the fixed mapping already puts the origin at the centre of the screen. */
	public void setRelativeToScreen(int anchor) {
	}

	/**
	 * The screen rectangle (pixels) covered by the model: the eight corners of its box are scaled, rotated and
	 * moved, then mapped to the screen the same way as getViewportCoordinatesFrom3DPosition; z of the result is 0.
	 */
	public BoundingBox getBoundingBox2D() {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < 8; i++) {
			Vector3d corner = new Vector3d((i & 1) == 0 ? boxMin.getX() : boxMax.getX(), (i & 2) == 0 ? boxMin.getY() : boxMax.getY(),
					(i & 4) == 0 ? boxMin.getZ() : boxMax.getZ());
			Vector3d scaled = new Vector3d(corner.getX() * scale.getX(), corner.getY() * scale.getY(), corner.getZ() * scale.getZ());
			Vector3d turned = rotation.apply(scaled);
			Vector3d world = new Vector3d(turned.getX() + translation.getX(), turned.getY() + translation.getY(), turned.getZ() + translation.getZ());
			Vector2d p = sdk.project(world);
			minX = Math.min(minX, p.getX());
			maxX = Math.max(maxX, p.getX());
			minY = Math.min(minY, p.getY());
			maxY = Math.max(maxY, p.getY());
		}
		return new BoundingBox(new Vector3d(minX, minY, 0), new Vector3d(maxX, maxY, 0));
	}

	/** Geometries of this stand-in carry no movie: nothing to play or pause. */
	public void startMovieTexture(boolean loop) {
	}

	public void pauseMovieTexture() {
	}
}
