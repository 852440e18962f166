/*
 * Serializable holder of the values that CollocationVO carries in its data field, with only
 * getters and setters and no checks or derived values.
 */
package com.zenredex.mojing.global.model;

import java.io.Serializable;
import java.util.Map;

public class CollocationDataVO implements Serializable {
	private int state = 0;
	private float quality = 0.0f;
	
	/**
	 * rotation, rect, translation and viewport start as null, while the other fields start at zero
	 * or an empty string, so readers must check these four before use.
	 */
	private float[] rotation = null;
	/**
	 * The map values are typed Object, so readers must cast each entry to the type they expect.
	 * Serializing this object also serializes the map contents, which must therefore be
	 * serializable themselves.
	 */
	private Map<String, Object> rect;
	
	private double timestampInSeconds = 0.0;
	private String sensor = "";
	private String cosName = "";
	
	private Map<String, Object> translation;
	private Map<String, Object> viewport;
	private String additionalValues = "";
	private double trackingTimeMs = 0.0;
	private double timeElapsed = 0.0;
	private int coordinateSystemID = 0;
	
	
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public float getQuality() {
		return quality;
	}
	public void setQuality(float quality) {
		this.quality = quality;
	}
	/**
	 * Returns the stored array itself, not a copy, so a caller that changes its elements changes
	 * this object too.
	 */
	public float[] getRotation() {
		return rotation;
	}
	public void setRotation(float[] rotation) {
		this.rotation = rotation;
	}
	public double getTimestampInSeconds() {
		return timestampInSeconds;
	}
	public void setTimestampInSeconds(double timestampInSeconds) {
		this.timestampInSeconds = timestampInSeconds;
	}
	public String getSensor() {
		return sensor;
	}
	public void setSensor(String sensor) {
		this.sensor = sensor;
	}
	public String getCosName() {
		return cosName;
	}
	public void setCosName(String cosName) {
		this.cosName = cosName;
	}
	public Map<String, Object> getTranslation() {
		return translation;
	}
	public void setTranslation(Map<String, Object> translation) {
		this.translation = translation;
	}
	public Map<String, Object> getViewport() {
		return viewport;
	}
	public void setViewport(Map<String, Object> viewport) {
		this.viewport = viewport;
	}
	public String getAdditionalValues() {
		return additionalValues;
	}
	public void setAdditionalValues(String additionalValues) {
		this.additionalValues = additionalValues;
	}
	public double getTrackingTimeMs() {
		return trackingTimeMs;
	}
	public void setTrackingTimeMs(double trackingTimeMs) {
		this.trackingTimeMs = trackingTimeMs;
	}
	public double getTimeElapsed() {
		return timeElapsed;
	}
	public void setTimeElapsed(double timeElapsed) {
		this.timeElapsed = timeElapsed;
	}
	public int getCoordinateSystemID() {
		return coordinateSystemID;
	}
	public void setCoordinateSystemID(int coordinateSystemID) {
		this.coordinateSystemID = coordinateSystemID;
	}
	/**
	 * Like the other map getters, this returns the stored map reference directly, and edits
	 * through it affect this object.
	 */
	public Map<String, Object> getRect() {
		return rect;
	}
	public void setRect(Map<String, Object> rect) {
		this.rect = rect;
	}
	
	
	
	
}
