/*
 * Describes one placed model: its product id, name, rotation matrix, and translation, scale and
 * location maps. Gson reads and writes it by field name. productVO is transient, so both Gson and
 * Java serialization skip it, and it must be set again after parsing.
 */
package com.zenredex.mojing.global.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 作品里的一个模型。字段名即保存的作品 JSON 的键（id 为商品ID，rotation 为 3x3 旋转矩阵）；productVO 是 transient，不进 JSON。
 */
public class ModelVO implements Serializable {
	private Long id = new Long(0L);
	private String name = "";
	/**
	 * Nine floats for the 3x3 matrix; null until it is set or parsed.
	 */
	private float[] rotation = null;
	/**
	 * The keys in these maps come from the JSON, and Gson parses untyped numbers in them as
	 * Double.
	 */
	private Map<String, Object> translation;
	private Map<String, Object> scale;
	private Map<String, Object> location;
	private transient ProductVO productVO;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float[] getRotation() {
		return rotation;
	}
	public void setRotation(float[] rotation) {
		this.rotation = rotation;
	}
	public Map<String, Object> getTranslation() {
		return translation;
	}
	public void setTranslation(Map<String, Object> translation) {
		this.translation = translation;
	}
	public Map<String, Object> getScale() {
		return scale;
	}
	public void setScale(Map<String, Object> scale) {
		this.scale = scale;
	}
	public Map<String, Object> getLocation() {
		return location;
	}
	public void setLocation(Map<String, Object> location) {
		this.location = location;
	}
	public ProductVO getProductVO() {
		return productVO;
	}
	public void setProductVO(ProductVO productVO) {
		this.productVO = productVO;
	}
}
