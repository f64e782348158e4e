/*
 * Serializable user identity with uid and nickname, read back from the "user" extra by
 * ImageBrowser.getUser.
 */
package com.talribex.swingers.model.entity;

public class BaseUser implements IEntity {
	private static final long serialVersionUID = 1L;

	public String uid;
	public String nickname;
}
