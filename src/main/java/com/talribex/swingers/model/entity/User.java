/*
 * The user model returned by user/info and user/match, adding the verify flag to BaseUser.
 */
package com.talribex.swingers.model.entity;

public class User extends BaseUser {
	private static final long serialVersionUID = 1L;

	public boolean verify;// 是否已认证

	public boolean isVerify() {
		return verify;
	}
}
