/*
 * Carries a brand id and a search string as one serializable search input, with brandID defaulting
 * to 0 and searchString to an empty string.
 */
package com.zenredex.mojing.global.model;

import java.io.Serializable;

public class DealerSearchVO implements Serializable {
	private Long brandID = new Long(0L);
	private String searchString = "";
	
	
	public Long getBrandID() {
		return brandID;
	}
	public void setBrandID(Long brandID) {
		this.brandID = brandID;
	}
	public String getSearchString() {
		return searchString;
	}
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
	
	
}
