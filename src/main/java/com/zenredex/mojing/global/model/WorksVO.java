/*
 * Holds one saved work: a photo of a room with products placed on it, plus labels joined in from
 * related records. Every field keeps a plain get/set pair, with two exceptions. setCollocationData
 * stores the raw JSON and also parses it with Gson into the linked CollocationVO. The two image
 * URL getters build their result from the image name and suffix each time they are called. Most
 * numeric fields start at 0 and most strings at "", so callers reading an unset value get those
 * defaults rather than null.
 */
package com.zenredex.mojing.global.model;

import com.zenredex.mojing.util.FileUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WorksVO implements Serializable{

	/**
	 * Starts at 0, not null, like the other Long ids here, so unboxing an unset id gives 0 instead
	 * of throwing.
	 */
	private Long id = new Long(0);
	/**
	 * Unlike the other strings, name has no default and stays null until it is set.
	 */
	private String name;
	/**空间类型ID*/
	private Long spaceTypeID = new Long(0);
	
	/**搭配配置Json数据*/
	private String collocationData = "";
	/**搭配配置对象数据*/
	private CollocationVO collocationVO;
	/** 背景图ID */
	private Long bgImageID = new Long(0);
	/** 最终效果图ID*/
	private Long collocationImageID = new Long(0);
	/** 商品ID*/
	private String productIDs = "";
	/**用户ID*/
	private Long userID = new Long(0);
	/** 描述 */
	private String description = "";
	
	
	/** 是否置顶(1:置顶)*/
	private String isTop = "0";
	/** 是否删除*/
	private String isDeleted = "0";
	
	
	
	/**空间类型名称*/
	private String spaceTypeName = "";
	/**背景图名称*/
	private String bgImageName = "";
	/**背景图后缀*/
	private String bgImageSuffix = "";
	/**背景图URL*/
	private String bgImageURL = "";
	/**效果图名称*/
	private String collocationImageName = "";
	/**效果图后缀*/
	private String collocationImageSuffix = "";
	/**效果图URL*/
	private String collocationImageURL = "";
	
	/**商品集合*/
	private List<ProductVO> productVOList;
	
	/** 是否收藏*/
	private String isFavorited = "0";

	/** 用户名 */
	private String userName = "";
	/** 用户昵称 */
	private String userNickName = "";
	/** 用户头像URL */
    private String userAvatarURL = "";
	/** 收藏数量 */
    private int favoriteCount = 0;
    
    /**创建者用户VO*/
    private UserVO createUserVO;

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

	public Long getSpaceTypeID() {
    	return spaceTypeID;
    }

	public void setSpaceTypeID(Long spaceTypeID) {
    	this.spaceTypeID = spaceTypeID;
    }

	public String getCollocationData() {
    	return collocationData;
    }

	/**
	 * The raw string is stored before parsing, so getCollocationData returns the new text even
	 * when the JSON turns out to be invalid.
	 */
	public void setCollocationData(String collocationData) {
    	this.collocationData = collocationData;
    	
    	// Blank or null input skips parsing, so collocationVO keeps whatever it held before.
    	if(StringUtils.isNotBlank(collocationData)){
    		try {
    			Gson gson = new Gson();
    			// Gson maps the JSON keys onto the fields of CollocationVO; keys with no matching
    			// field are ignored.
    			CollocationVO collocationVO = gson.fromJson(collocationData,CollocationVO.class);
    		    setCollocationVO(collocationVO);
			} catch (Exception e) {
				// A parse error is only printed, and collocationVO keeps its previous value, so
				// callers cannot detect the failure here.
				e.printStackTrace();
			}
    		
    	}
    }

	public Long getBgImageID() {
    	return bgImageID;
    }

	public void setBgImageID(Long bgImageID) {
    	this.bgImageID = bgImageID;
    }

	public Long getCollocationImageID() {
    	return collocationImageID;
    }

	public void setCollocationImageID(Long collocationImageID) {
    	this.collocationImageID = collocationImageID;
    }

	public String getProductIDs() {
    	return productIDs;
    }

	public void setProductIDs(String productIDs) {
    	this.productIDs = productIDs;
    }

	public Long getUserID() {
    	return userID;
    }

	public void setUserID(Long userID) {
    	this.userID = userID;
    }

	public String getDescription() {
    	return description;
    }

	public void setDescription(String description) {
    	this.description = description;
    }

	public String getIsTop() {
    	return isTop;
    }

	public void setIsTop(String isTop) {
    	this.isTop = isTop;
    }

	public String getIsDeleted() {
    	return isDeleted;
    }

	public void setIsDeleted(String isDeleted) {
    	this.isDeleted = isDeleted;
    }

	public String getSpaceTypeName() {
    	return spaceTypeName;
    }

	public void setSpaceTypeName(String spaceTypeName) {
    	this.spaceTypeName = spaceTypeName;
    }

	public String getBgImageName() {
    	return bgImageName;
    }

	public void setBgImageName(String bgImageName) {
    	this.bgImageName = bgImageName;
    }

	public String getBgImageSuffix() {
    	return bgImageSuffix;
    }

	public void setBgImageSuffix(String bgImageSuffix) {
    	this.bgImageSuffix = bgImageSuffix;
    }


	public String getCollocationImageName() {
    	return collocationImageName;
    }

	public void setCollocationImageName(String collocationImageName) {
    	this.collocationImageName = collocationImageName;
    }

	public String getCollocationImageSuffix() {
    	return collocationImageSuffix;
    }

	public void setCollocationImageSuffix(
			String collocationImageSuffix) {
    	this.collocationImageSuffix = collocationImageSuffix;
    }

	public String getIsFavorited() {
    	return isFavorited;
    }

	public void setIsFavorited(String isFavorited) {
    	this.isFavorited = isFavorited;
    }

	public String getUserName() {
    	return userName;
    }

	public void setUserName(String userName) {
    	this.userName = userName;
    }

	public String getUserNickName() {
    	return userNickName;
    }

	public void setUserNickName(String userNickName) {
    	this.userNickName = userNickName;
    }

	public String getUserAvatarURL() {
    	return userAvatarURL;
    }

	public void setUserAvatarURL(String userAvatarURL) {
    	this.userAvatarURL = userAvatarURL;
    }

	public int getFavoriteCount() {
    	return favoriteCount;
    }

	public void setFavoriteCount(int favoriteCount) {
    	this.favoriteCount = favoriteCount;
    }

	public List<ProductVO> getProductVOList() {
    	return productVOList;
    }

	public void setProductVOList(List<ProductVO> productVOList) {
    	this.productVOList = productVOList;
    }

	public String getBgImageURL() {
		// Passes the current background name and suffix with a null third argument, so a later
		// change to the name or suffix shows up in the next call.
		return FileUtil.getFileURL(getBgImageName() , getBgImageSuffix() , null ); // 生成URL地址
	}

	public void setBgImageURL(String bgImageURL) {
		this.bgImageURL = bgImageURL;
	}

	public String getCollocationImageURL() {
		// Builds the result image URL the same way as getBgImageURL, from the current collocation
		// image name and suffix.
		return FileUtil.getFileURL(getCollocationImageName() , getCollocationImageSuffix() , null ); // 生成URL地址
	}

	public void setCollocationImageURL(String collocationImageURL) {
		this.collocationImageURL = collocationImageURL;
	}

	public CollocationVO getCollocationVO() {
		return collocationVO;
	}

	public void setCollocationVO(CollocationVO collocationVO) {
		this.collocationVO = collocationVO;
	}

	public UserVO getCreateUserVO() {
		return createUserVO;
	}

	public void setCreateUserVO(UserVO createUserVO) {
		this.createUserVO = createUserVO;
	}


	
}
