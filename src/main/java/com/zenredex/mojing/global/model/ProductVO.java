/*
 * Holds one product's catalogue data: ids, price, description, string flags, counts, image and
 * model file names, and a linked BrandVO. The image and model URLs are derived from their stored
 * name and suffix on each read, while the zip URL is returned exactly as it was set. countInWorks
 * and isDownlonding carry their own defaults of 1 and false, and no method here changes them apart
 * from their setters.
 */
package com.zenredex.mojing.global.model;

import com.zenredex.mojing.util.FileUtil;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductVO implements Serializable {
	/**
	 * Each id is a Long starting at 0 rather than null, so unboxing an unset id does not throw.
	 * Compare Long values with equals, since == compares references and only matches reliably for
	 * small cached values.
	 */
	private Long id = new Long(0L);
	private String name = "";
	private Long brandID = new Long(0L);
	private Long productTypeID = new Long(0L);
	/**
	 * Starts as a non-null BigDecimal zero, so arithmetic on the price of an unset product does
	 * not hit a null.
	 */
	private BigDecimal price = new BigDecimal(0);
	private String description = "";
	private Long imageID = new Long(0L);
	private Long userID = new Long(0L);
	private Long modelID = new Long(0L);
	private Long usedCount = new Long(0L);
	/**
	 * isDeleted, isNew and isFavorited are strings, not booleans, each defaulting to "0", so test
	 * them with equals rather than ==.
	 */
	private String isDeleted = "0";
	private String isNew = "0";
	
	/**
	 * Starts as null and is set apart from brandID; nothing here keeps the linked brand and the id
	 * in step.
	 */
	private BrandVO brandVO;
	private String productTypeName = "";
	private String imageName = "";
	private String imageSuffix = "";
	/**
	 * Written only by setImageURL. getImageURL ignores this field and rebuilds the URL from
	 * imageName and imageSuffix.
	 */
	private String imageURL = "";
	private String isFavorited = "0";
	private int favoriteCount = 0;
	private String modelName = "";
	private String modelSuffix = "";
	/**
	 * Like imageURL, this is only written by its setter, and getModelURL rebuilds the value from
	 * modelName and modelSuffix instead.
	 */
	private String modelURL = "";
	
	
	private String modelZipURL = "";
	/**
	 * Defaults to 1, unlike favoriteCount, which defaults to 0.
	 */
	private int countInWorks = 1;
	private boolean isDownlonding = false;
	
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
	public Long getBrandID() {
		return brandID;
	}
	public void setBrandID(Long brandID) {
		this.brandID = brandID;
	}
	public Long getProductTypeID() {
		return productTypeID;
	}
	public void setProductTypeID(Long productTypeID) {
		this.productTypeID = productTypeID;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Long getImageID() {
		return imageID;
	}
	public void setImageID(Long imageID) {
		this.imageID = imageID;
	}
	public Long getUserID() {
		return userID;
	}
	public void setUserID(Long userID) {
		this.userID = userID;
	}
	public Long getModelID() {
		return modelID;
	}
	public void setModelID(Long modelID) {
		this.modelID = modelID;
	}
	public Long getUsedCount() {
		return usedCount;
	}
	public void setUsedCount(Long usedCount) {
		this.usedCount = usedCount;
	}
	public String getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public BrandVO getBrandVO() {
		return brandVO;
	}
	public void setBrandVO(BrandVO brandVO) {
		this.brandVO = brandVO;
	}
	public String getProductTypeName() {
		return productTypeName;
	}
	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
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
	 * Each call passes imageName and imageSuffix to FileUtil with a null third argument, so the
	 * result follows the current name and suffix.
	 */
	public String getImageURL() {
		return FileUtil.getFileURL(getImageName(),getImageSuffix(), null);
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	public String getIsFavorited() {
		return isFavorited;
	}
	public void setIsFavorited(String isFavorited) {
		this.isFavorited = isFavorited;
	}
	public int getFavoriteCount() {
		return favoriteCount;
	}
	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getModelSuffix() {
		return modelSuffix;
	}
	public void setModelSuffix(String modelSuffix) {
		this.modelSuffix = modelSuffix;
	}
	public String getModelURL() {
		return FileUtil.getFileURL(getModelName(),getModelSuffix(), null);
	}
	public void setModelURL(String modelURL) {
		this.modelURL = modelURL;
	}
	
	public boolean isDownlonding() {
		return isDownlonding;
	}
	public void setIsDownlonding(boolean isDownlonding) {
		this.isDownlonding = isDownlonding;
	}
	
	/**
	 * Returns the stored value as set, unlike getImageURL and getModelURL, so it stays an empty
	 * string until setModelZipURL is called.
	 */
	public String getModelZipURL() {
		return modelZipURL;
	}
	public void setModelZipURL(String modelZipURL) {
		this.modelZipURL = modelZipURL;
	}
	
	public int getCountInWorks() {
		return countInWorks;
	}
	public void setCountInWorks(int countInWorks) {
		this.countInWorks = countInWorks;
	}
	
	
}
