package com.albeto.jinnang.model;

import mobi.brisatia.mobile.parser.Element;

public class SnsUser extends BaseUser {
	@Element("pkid")
	private String userId;
	@Element("NickName")
	private String name;
	@Element("Avatar")
	private String avatar;
	@Element("Uid")
	private String uid;
	@Element("Platform")
	private String platform;

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAvator() {
		return avatar;
	}

	@Override
	public boolean isThird() {
		return true;
	}

	@Override
	public String toString() {
		return "SnsUser [userId=" + userId + ", name=" + name + ", uid=" + uid + ", platform=" + platform + "]";
	}
}
