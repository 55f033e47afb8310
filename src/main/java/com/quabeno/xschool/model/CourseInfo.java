/*
 * Course name plus an int type, with three TYPE_ constants declared alongside.
 */
package com.quabeno.xschool.model;

public class CourseInfo {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_ALL = 1;
	public static final int TYPE_FIRST = 2;
	public String name;
	public int type;
}
