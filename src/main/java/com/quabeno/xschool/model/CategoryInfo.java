/*
 * Category entry whose type field separates real categories from placeholder entries built by
 * createFromType.
 */
package com.quabeno.xschool.model;

public class CategoryInfo {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_MORE = 1;
	public static final int TYPE_ALL = 2;
	public static final int TYPE_NULL = -1;
	
	public String categoryPicUrl;
	public String name;
	public long id;
	public long priority;
	/**
	 * Marked transient, so Java serialization skips it; every new instance starts as TYPE_NORMAL.
	 */
	public transient int type = TYPE_NORMAL;
	/**
	 * Builds a placeholder for the given type: TYPE_ALL gets a fixed label and id 0, TYPE_MORE
	 * gets a label only, and TYPE_NULL gets no name; any other value, TYPE_NORMAL included, yields
	 * a blank TYPE_NORMAL entry.
	 */
	public static CategoryInfo createFromType(int i) {
		CategoryInfo info;
		switch (i) {
		case TYPE_ALL:
			info = new CategoryInfo();
			info.type = TYPE_ALL;
			info.name = "全部";
			info.id = 0;
			break;
		case TYPE_MORE:
			info = new CategoryInfo();
			info.type = TYPE_MORE;
			info.name = "更多";
			break;
		case TYPE_NULL:
			info = new CategoryInfo();
			info.type = TYPE_NULL;
			break;
		default:
			info = new CategoryInfo();
			break;
		}
		return info;
	}
}
