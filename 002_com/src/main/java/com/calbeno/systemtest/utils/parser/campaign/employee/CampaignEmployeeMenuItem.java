/*
 * Plain data holder for one campaign employee menu entry, mapped from JSON with Jackson
 * annotations, plus a helper that takes the image file name from its URL.
 */
package com.calbeno.systemtest.utils.parser.campaign.employee;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CampaignEmployeeMenuItem {
	/**
	 * The JSON key for this field is upper-case ID.
	 */
	@JsonProperty("ID")
	int id;
	String value;
	String imgURL;
	boolean preSelected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public boolean isPreSelected() {
		return preSelected;
	}

	public void setPreSelected(boolean preSelected) {
		this.preSelected = preSelected;
	}

	// File name between the last path separator and the query string
	public String getImageName() {
		String url = getImgURL();
		// An empty URL gives an empty name. Any other URL must contain '?', so "img/x/pic.png?v=2"
		// gives "pic.png".
		if ("".equals(url))
			return "";
		return url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'));
	}

}
