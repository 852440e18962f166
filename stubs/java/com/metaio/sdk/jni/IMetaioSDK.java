// Stand-in for the Metaio SDK (com.metaio.sdk.jni.IMetaioSDK): the scene of loaded geometries, tracking
// configuration and poses, and a fixed mapping between the floor plane and screen pixels. No real tracking:
// the floor plane (z = 0) is seen straight on, its origin at the centre of the viewport, one world unit per
// pixel, x to the right and y (and height z) up the screen.
package com.metaio.sdk.jni;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class IMetaioSDK {

	/** World units per screen pixel. */
	static final float UNITS_PER_PIXEL = 1f;

	private final List<IGeometry> geometries = new ArrayList<IGeometry>();

	int viewportWidth = 0;
	int viewportHeight = 0;

	private String trackingConfiguration = "";
	private TrackingValues cosOffset = null;

	/** The renderer's size in pixels (the surface). */
	public void resizeRenderer(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
	}

	/**
	 * Loads an OBJ model: its "v x y z" lines give the box. Null when the file is missing or holds no vertex.
	 */
	public IGeometry createGeometry(File file) {
		if (!file.isFile()) {
			return null;
		}
		float[] min = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
		float[] max = { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		boolean found = false;
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length >= 4 && parts[0].equals("v")) {
					for (int i = 0; i < 3; i++) {
						float value = Float.parseFloat(parts[i + 1]);
						min[i] = Math.min(min[i], value);
						max[i] = Math.max(max[i], value);
					}
					found = true;
				}
			}
		} catch (IOException | NumberFormatException e) {
			return null;
		}
		if (!found) {
			return null;
		}
		IGeometry geometry = new IGeometry(this, new Vector3d(min[0], min[1], min[2]), new Vector3d(max[0], max[1], max[2]));
		synchronized (geometries) {
			geometries.add(geometry);
		}
		return geometry;
	}

	public boolean unloadGeometry(IGeometry geometry) {
		synchronized (geometries) {
			return geometries.remove(geometry);
		}
	}

	List<IGeometry> getLoadedGeometries() {
		synchronized (geometries) {
			return new ArrayList<IGeometry>(geometries);
		}
	}

	/** The point of the floor plane (z = 0) seen at this screen pixel. */
	public Vector3d get3DPositionFromViewportCoordinates(int coordinateSystemID, Vector2d point) {
		float x = (point.getX() - viewportWidth / 2f) * UNITS_PER_PIXEL;
		float y = (viewportHeight / 2f - point.getY()) * UNITS_PER_PIXEL;
		return new Vector3d(x, y, 0f);
	}

	/** The screen pixel where this 3D point is seen. */
	public Vector2d getViewportCoordinatesFrom3DPosition(int coordinateSystemID, Vector3d point) {
		return project(point);
	}

	Vector2d project(Vector3d point) {
		float x = viewportWidth / 2f + point.getX() / UNITS_PER_PIXEL;
		float y = viewportHeight / 2f - (point.getY() + point.getZ()) / UNITS_PER_PIXEL;
		return new Vector2d(x, y);
	}

	/** The top-most loaded geometry whose screen box holds the pixel, or null. */
	public IGeometry getGeometryFromViewportCoordinates(int x, int y, boolean useTriangleTest) {
		List<IGeometry> loaded = getLoadedGeometries();
		for (int i = loaded.size() - 1; i >= 0; i--) {
			IGeometry geometry = loaded.get(i);
			BoundingBox box = geometry.getBoundingBox2D();
			if (x >= box.getMin().getX() && x <= box.getMax().getX() && y >= box.getMin().getY() && y <= box.getMax().getY()) {
				return geometry;
			}
		}
		return null;
	}

	public void setTrackingConfiguration(String trackingConfiguration) {
		this.trackingConfiguration = trackingConfiguration;
	}

	/** Sets the pose of the coordinate system (kept and given back by getTrackingValues). */
	public void setCosOffset(int coordinateSystemID, TrackingValues trackingValues) {
		cosOffset = trackingValues.copy();
	}

	/**
	 * The current pose of the coordinate system: the one set by setCosOffset, else the floor as the fixed
	 * mapping sees it (no offset), tracking while a configuration is set.
	 */
	public TrackingValues getTrackingValues(int coordinateSystemID) {
		if (cosOffset != null) {
			return cosOffset.copy();
		}
		TrackingValues values = new TrackingValues();
		values.setCoordinateSystemID(coordinateSystemID);
		values.setTimestampInSeconds(SystemClock.uptimeMillis() / 1000.0);
		values.setSensor(trackingConfiguration);
		if (trackingConfiguration.length() > 0) {
			values.setState(ETRACKING_STATE.ETS_TRACKING);
		}
		return values;
	}
}
