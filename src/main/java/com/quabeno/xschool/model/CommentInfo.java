/*
 * Serializable record of one user comment: nickname, avatar URL, creation time and text.
 */
package com.quabeno.xschool.model;

import java.io.Serializable;

public class CommentInfo implements Serializable {
	public String nickname;
	public String userHeadPicUrl;
	public String createTime;
	public String content;
}
