/*
 * Category entry built by the parser from the keys in its annotations; MainActivity uses the first
 * entry's forecast type and name for the opening page.
 */
package com.albeto.jinnang.model;

import mobi.brisatia.mobile.parser.Element;

public class Reta {
	@Element("ForecastType")
	private String forecastType;
	@Element("Name")
	private String name;
	@Element("Imgurl")
	private String imgUrl;

	public String getForecastType() {
		return forecastType;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
