/*
 * Account data, either parsed from the server keys given in the @Element annotations or built with
 * the five-argument constructor, which takes name before userId. isThird depends only on mobile.
 */
package com.albeto.jinnang.model;

import mobi.brisatia.mobile.parser.Element;

public class User extends BaseUser {
	@Element("pkid")
	private String userId;
	@Element("NickName")
	private String name;
	@Element("Avatar")
	private String avatar;
	@Element("Mobile")
	private String mobile;
	@Element("Email")
	private String email;

	public User() {
	}

	public User(String name, String userId, String avatar, String mobile, String email) {
		this.name = name;
		this.userId = userId;
		this.avatar = avatar;
		this.mobile = mobile;
		this.email = email;
	}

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

	/**
	 * An account without a mobile was created through a third-party sign-in.
	 */
	@Override
	public boolean isThird() {
		// A user whose mobile is null or "" counts as third-party; any non-empty mobile does not.
		return mobile == null || mobile.length() == 0;
	}

	@Override
	public String toString() {
		// Avatar and email are left out of this text.
		return "User [userId=" + userId + ", name=" + name + ", mobile=" + mobile + "]";
	}
}
