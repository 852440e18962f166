/*
 * Holds a scene's background image and its tracking data, both as JSON text and as a parsed
 * CollocationDataVO. setSceneData keeps the two in step by parsing the text with Gson. getImageURL
 * derives the image address from imageName and imageSuffix on each call. Gson fills fields
 * directly, so the parsed object is built only when setSceneData is called afterwards.
 */
package com.zenredex.mojing.global.model;

import com.zenredex.mojing.util.FileUtil;
import com.google.gson.Gson;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * 场景：一张背景图和它保存的跟踪数据（sceneData，CollocationDataVO 的 JSON 文本）。
 */
public class SceneVO implements Serializable {
	private Long id = new Long(0L);
	private String name = "";
	private Long imageID = new Long(0L);
	private String imageName = "";
	private String imageSuffix = "";
	private String imageURL = "";
	/**场景跟踪数据Json*/
	private String sceneData = "";
	/**场景跟踪数据对象*/
	private CollocationDataVO collocationDataVO;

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
	public Long getImageID() {
		return imageID;
	}
	public void setImageID(Long imageID) {
		this.imageID = imageID;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getImageSuffix() {
		return imageSuffix;
	}
	public void setImageSuffix(String imageSuffix) {
		this.imageSuffix = imageSuffix;
	}
	/**
	 * Rebuilt from imageName and imageSuffix on every call.
	 */
	public String getImageURL() {
		return FileUtil.getFileURL(getImageName(), getImageSuffix(), null);
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	public String getSceneData() {
		return sceneData;
	}
	/**
	 * Stores the JSON and, when it is not blank and parses, replaces collocationDataVO with it
	 * (as WorksVO.setCollocationData does).
	 */
	public void setSceneData(String sceneData) {
		this.sceneData = sceneData;

		// Blank text leaves collocationDataVO as it was; for example, passing "" does not clear an
		// earlier parse.
		if(StringUtils.isNotBlank(sceneData)){
			try {
				Gson gson = new Gson();
				// When Gson returns null without throwing, that null replaces the previous object.
				CollocationDataVO collocationDataVO = gson.fromJson(sceneData, CollocationDataVO.class);
				setCollocationDataVO(collocationDataVO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public CollocationDataVO getCollocationDataVO() {
		return collocationDataVO;
	}
	public void setCollocationDataVO(CollocationDataVO collocationDataVO) {
		this.collocationDataVO = collocationDataVO;
	}
}
