/*
 * User profile; MAN and WOMAN are the string codes to compare against sex.
 */
package com.quabeno.xschool.model;

public class UserInfo {
	public static final String MAN = "1";
	public static final String WOMAN = "2";
	public long id;
	public String nickname;
	public String sex;
	public String headPicUrl;
	public String mobile;
	public String address;
	//评测什么的东西 展示用户是否完成了评测
	public  boolean evaluation;

}
