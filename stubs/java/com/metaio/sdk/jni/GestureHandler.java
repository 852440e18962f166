// Stand-in for the Metaio SDK (com.metaio.sdk.jni.GestureHandler): keeps the geometries that gestures may move,
// each in a group. touchesBegan picks the geometry under the point and takes its whole group; rotate and pinch
// then act on that group relative to the values it had when the gesture began; touchesEnded ends the gesture.
package com.metaio.sdk.jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GestureHandler {

	public static final int GESTURE_NONE = 0;
	public static final int GESTURE_DRAG = 1;
	public static final int GESTURE_ROTATE = 2;
	public static final int GESTURE_PINCH = 4;
	public static final int GESTURE_ALL = GESTURE_DRAG | GESTURE_ROTATE | GESTURE_PINCH;

	private final IMetaioSDK sdk;
	private final int gestures;
	private final Map<IGeometry, Integer> objects = new LinkedHashMap<IGeometry, Integer>();
	private final Map<IGeometry, Rotation> startRotations = new HashMap<IGeometry, Rotation>();
	private final Map<IGeometry, Vector3d> startScales = new HashMap<IGeometry, Vector3d>();

	public GestureHandler(IMetaioSDK sdk, int gestures) {
		this.sdk = sdk;
		this.gestures = gestures;
	}

	public int getGestures() {
		return gestures;
	}

	public void addObject(IGeometry geometry, int group) {
		synchronized (objects) {
			objects.put(geometry, group);
		}
	}

	public void removeObject(IGeometry geometry) {
		synchronized (objects) {
			objects.remove(geometry);
			startRotations.remove(geometry);
			startScales.remove(geometry);
		}
	}

	public IGeometryVector getAllObjects() {
		synchronized (objects) {
			return new IGeometryVector(new ArrayList<IGeometry>(objects.keySet()));
		}
	}

	public void touchesBegan(int x, int y) {
		IGeometry picked = sdk.getGeometryFromViewportCoordinates(x, y, true);
		synchronized (objects) {
			startRotations.clear();
			startScales.clear();
			Integer group = picked == null ? null : objects.get(picked);
			if (group == null) {
				return;
			}
			for (Map.Entry<IGeometry, Integer> entry : objects.entrySet()) {
				if (entry.getValue().intValue() == group.intValue()) {
					startRotations.put(entry.getKey(), entry.getKey().getRotation());
					startScales.put(entry.getKey(), entry.getKey().getScale());
				}
			}
		}
	}

	public void touchesEnded(int x, int y) {
		synchronized (objects) {
			startRotations.clear();
			startScales.clear();
		}
	}

	/** Turns the picked group about the vertical (z) axis by this angle (radians) since the gesture began. */
	public void handleRotateGesture(float angle) {
		if ((gestures & GESTURE_ROTATE) == 0) {
			return;
		}
		Rotation turn = new Rotation(0f, 0f, -angle);
		for (Map.Entry<IGeometry, Rotation> entry : selected()) {
			entry.getKey().setRotation(turn.multiply(entry.getValue()));
		}
	}

	/** Scales the picked group by this factor of the scale it had when the gesture began. */
	public void handlePinchGesture(float scale) {
		if ((gestures & GESTURE_PINCH) == 0) {
			return;
		}
		synchronized (objects) {
			for (Map.Entry<IGeometry, Vector3d> entry : startScales.entrySet()) {
				Vector3d start = entry.getValue();
				entry.getKey().setScale(new Vector3d(start.getX() * scale, start.getY() * scale, start.getZ() * scale));
			}
		}
	}

	private List<Map.Entry<IGeometry, Rotation>> selected() {
		synchronized (objects) {
			return new ArrayList<Map.Entry<IGeometry, Rotation>>(startRotations.entrySet());
		}
	}
}
