/*
 * Serializable training task; getHardString turns an int difficulty into its display label.
 */
package com.quabeno.xschool.model;

import java.io.Serializable;

public class TaskInfo implements Serializable {

	public long id;
	public long planId;
	public String name;
	public String detail;
	public String videoUrl;
	public String videoPicUrl;
	public boolean completed;

	public int hardType;

	/**
	 * Maps 1, 2 and 3 to the easy, medium and hard labels; any other value returns null.
	 */
	public static String getHardString(int hardType) {
		switch (hardType) {
		case 1:
			return "简单";
		case 2:
			return "中等";
		case 3:
			return "困难";
		default:
			return null;
		}
	}
}
