/*
 * One album photo as photo/list returns it; its pid is the argument photo/delete takes.
 */
package com.talribex.swingers.model.entity;

public class Photo implements IEntity {
	private static final long serialVersionUID = 1L;

	public String pid;
	public String url;
	public int status;// 0 审核中, 1 通过, 2 未通过 (see info)
	public String info;
	public String mtime;
}
