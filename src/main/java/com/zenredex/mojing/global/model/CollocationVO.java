/*
 * Bundles a version string, one CollocationDataVO and a list of ModelVO into a single serializable
 * object.
 */
package com.zenredex.mojing.global.model;

import java.io.Serializable;
import java.util.List;

public class CollocationVO implements Serializable {
	/**
	 * Defaults to "1.0", while data and models stay null until set.
	 */
	private String v = "1.0";
	private CollocationDataVO data;
	private List<ModelVO> models;
	public String getV() {
		return v;
	}
	public void setV(String v) {
		this.v = v;
	}
	public CollocationDataVO getData() {
		return data;
	}
	public void setData(CollocationDataVO data) {
		this.data = data;
	}
	public List<ModelVO> getModels() {
		return models;
	}
	public void setModels(List<ModelVO> models) {
		this.models = models;
	}
	
	
	
}
