/*
 * Serializable record of one child category, with its parent category id, sort priority,
 * description text and home-display flag.
 */
package com.quabeno.xschool.model;

import java.io.Serializable;

public class ClassifyChildInfo implements Serializable{
	public long id;
	public long parentCategoryId;
	public long priority;
	public String createTime;
	/**这是课程分类名*/
	public String name;
	public String explanation;
	public String isHomeShow;
	public long resourceId;
}
