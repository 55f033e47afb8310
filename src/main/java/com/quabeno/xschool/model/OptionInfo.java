/*
 * One answer option with its point value; index is transient, so serialization skips it.
 */
package com.quabeno.xschool.model;

public class OptionInfo {
	public String name;
	public int point;
	public transient int index;
}
