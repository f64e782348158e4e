/*
 * Reply of user/info and user/match, with the user inside the common envelope.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;

public class UserResponse extends HttpResponse {
	public User user;
}
