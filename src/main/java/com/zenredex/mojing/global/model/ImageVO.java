/*
 * Holds an uploaded image's id, name and suffix as parsed from the upload reply, and getUrl builds
 * the image's address from name and suffix through FileUtil.
 */
package com.zenredex.mojing.global.model;

import com.zenredex.mojing.util.FileUtil;

import java.io.Serializable;

/**
 * 上传后的图片（FileUploadCommand 的结果）。
 */
public class ImageVO implements Serializable {
	/**
	 * Starts at 0, so an unparsed object still has a non-null id.
	 */
	private Long id = new Long(0L);
	private String name = "";
	private String suffix = "";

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
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	/**
	 * Rebuilt from name and suffix on every call.
	 */
	public String getUrl() {
		return FileUtil.getFileURL(getName(), getSuffix(), null);
	}
}
