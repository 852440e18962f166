// Stand-in for the Metaio SDK (com.metaio.sdk.jni.TrackingValues): the pose of a coordinate system and its
// tracking data, plain values with getters and setters.
package com.metaio.sdk.jni;

/**
 * Holds one pose and its tracking data as plain fields, starting as not tracking with a zero
 * translation and an identity rotation. copy duplicates the translation and rotation, so the
 * result shares no vector or matrix with this object, while the getters and setters pass the
 * objects themselves.
 */
public class TrackingValues {

	private ETRACKING_STATE state = ETRACKING_STATE.ETS_NOT_TRACKING;
	private Vector3d translation = new Vector3d();
	private Rotation rotation = new Rotation();
	private float quality;
	private double timeElapsed;
	private double timestampInSeconds;
	private double trackingTimeMs;
	private int coordinateSystemID;
	private String cosName = "";
	private String sensor = "";
	private String additionalValues = "";

	TrackingValues copy() {
		TrackingValues copy = new TrackingValues();
		copy.state = state;
		copy.translation = translation.copy();
		copy.rotation = rotation.copy();
		copy.quality = quality;
		copy.timeElapsed = timeElapsed;
		copy.timestampInSeconds = timestampInSeconds;
		copy.trackingTimeMs = trackingTimeMs;
		copy.coordinateSystemID = coordinateSystemID;
		copy.cosName = cosName;
		copy.sensor = sensor;
		copy.additionalValues = additionalValues;
		return copy;
	}

	public ETRACKING_STATE getState() {
		return state;
	}

	public void setState(ETRACKING_STATE state) {
		this.state = state;
	}

	public Vector3d getTranslation() {
		return translation;
	}

	public void setTranslation(Vector3d translation) {
		this.translation = translation;
	}

	public Rotation getRotation() {
		return rotation;
	}

	public void setRotation(Rotation rotation) {
		this.rotation = rotation;
	}

	public float getQuality() {
		return quality;
	}

	public void setQuality(float quality) {
		this.quality = quality;
	}

	public double getTimeElapsed() {
		return timeElapsed;
	}

	public void setTimeElapsed(double timeElapsed) {
		this.timeElapsed = timeElapsed;
	}

	public double getTimestampInSeconds() {
		return timestampInSeconds;
	}

	public void setTimestampInSeconds(double timestampInSeconds) {
		this.timestampInSeconds = timestampInSeconds;
	}

	public double getTrackingTimeMs() {
		return trackingTimeMs;
	}

	public void setTrackingTimeMs(double trackingTimeMs) {
		this.trackingTimeMs = trackingTimeMs;
	}

	public int getCoordinateSystemID() {
		return coordinateSystemID;
	}

	public void setCoordinateSystemID(int coordinateSystemID) {
		this.coordinateSystemID = coordinateSystemID;
	}

	public String getCosName() {
		return cosName;
	}

	public void setCosName(String cosName) {
		this.cosName = cosName;
	}

	public String getSensor() {
		return sensor;
	}

	public void setSensor(String sensor) {
		this.sensor = sensor;
	}

	public String getAdditionalValues() {
		return additionalValues;
	}

	public void setAdditionalValues(String additionalValues) {
		this.additionalValues = additionalValues;
	}
}
