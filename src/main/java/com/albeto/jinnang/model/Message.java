/*
 * Message row read from server replies; each field is filled from the reply key named in its
 * @Element annotation, and the class has getters but no setters.
 */
package com.albeto.jinnang.model;

import mobi.brisatia.mobile.parser.Element;

public class Message {
	@Element("pkid")
	private String pkid;
	@Element("Title")
	private String title;
	@Element("Content")
	private String content;
	@Element("CreateTime")
	private String createTime;

	public String getPkid() {
		return pkid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
