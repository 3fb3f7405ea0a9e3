package com.albeto.jinnang.model;

/**
 * The user of a QQ or Weibo sign-in.
 */
public class SnsUser extends User {

	@Override
	public boolean isThird() {
		return true;
	}
}
