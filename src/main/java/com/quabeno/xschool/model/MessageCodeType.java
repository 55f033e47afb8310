/*
 * String codes that tell which flow a text-message verification code is requested for.
 */
package com.quabeno.xschool.model;

public class MessageCodeType {
	// 注册
	public static final String TYPE_REGISTER = "1";
	// 获取密码
	public static final String TYPE_GET_PWD = "2";
	// 更改密码
	public static final String TYPE_CHANGE_PWD = "3";
}
