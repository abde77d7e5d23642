/*
 * Holds a user name and a registration code with getters only; no method here sets them.
 */
package com.talmetra.arena.module;

/**
 * 注册擂台用户时提交的用户名和注册码
 */
public class UserModule {

	private String userName;
	private String userRegCode;

	public String getUserName() {
		return userName;
	}

	public String getUserRegCode() {
		return userRegCode;
	}
}
