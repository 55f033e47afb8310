/*
 * Top-level category with its own picture and name and a list of second-level CategoryInfo
 * entries.
 */
package com.quabeno.xschool.model;

import java.util.List;

public class FirstCategoryInfo {

	public long id;
	public String categoryPicUrl;
	public String name;
	public List<CategoryInfo> secondCategoryInfos;

}
