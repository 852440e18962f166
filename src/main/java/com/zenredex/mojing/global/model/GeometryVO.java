/*
 * Holds one geometry's id, name, file path, starting scale, image resource and raw rotation array.
 * Alongside these are a rotation, translation and scale held as metaio SDK objects, and the
 * product the geometry is tied to. It is a plain holder with no logic, so any consistency between
 * its fields is up to the callers.
 */
package com.zenredex.mojing.global.model;

import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.Vector3d;

import java.io.Serializable;

public class GeometryVO implements Serializable {
	private boolean isNew = false;
	
	private int geometryID = 0;
	private String geometryName = "";
	private String geometryFilePath = "";
	/**
	 * Starts at 1.0, unlike the other numeric fields, which start at 0.
	 */
	private float geometryInitScale = 1.0f;
	private int geometryImageResource = 0;
	/**
	 * This array and the three SDK fields below all start as null. The array and the Rotation
	 * object are set independently, and nothing here keeps them in step.
	 */
	private float[] geometryRotation = null;
	
	private Rotation rotation = null;
	private Vector3d translation = null;
	private Vector3d scale = null;
	
	/**
	 * A primitive long set separately from productVO; nothing here checks that productVO's Long id
	 * equals this value.
	 */
	private long productID = 0;
	private ProductVO productVO;
	
	
	public int getGeometryID() {
		return geometryID;
	}
	public void setGeometryID(int geometryID) {
		this.geometryID = geometryID;
	}
	public String getGeometryName() {
		return geometryName;
	}
	public void setGeometryName(String geometryName) {
		this.geometryName = geometryName;
	}
	public String getGeometryFilePath() {
		return geometryFilePath;
	}
	public void setGeometryFilePath(String geometryFilePath) {
		this.geometryFilePath = geometryFilePath;
	}
	public float getGeometryInitScale() {
		return geometryInitScale;
	}
	public void setGeometryInitScale(float geometryInitScale) {
		this.geometryInitScale = geometryInitScale;
	}
	public int getGeometryImageResource() {
		return geometryImageResource;
	}
	public void setGeometryImageResource(int geometryImageResource) {
		this.geometryImageResource = geometryImageResource;
	}
	public long getProductID() {
		return productID;
	}
	public void setProductID(long productID) {
		this.productID = productID;
	}
	public ProductVO getProductVO() {
		return productVO;
	}
	public void setProductVO(ProductVO productVO) {
		this.productVO = productVO;
	}
	public Rotation getRotation() {
		return rotation;
	}
	public void setRotation(Rotation rotation) {
		this.rotation = rotation;
	}
	public Vector3d getTranslation() {
		return translation;
	}
	public void setTranslation(Vector3d translation) {
		this.translation = translation;
	}
	public Vector3d getScale() {
		return scale;
	}
	public void setScale(Vector3d scale) {
		this.scale = scale;
	}
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public float[] getGeometryRotation() {
		return geometryRotation;
	}
	public void setGeometryRotation(float[] geometryRotation) {
		this.geometryRotation = geometryRotation;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	
	
}
