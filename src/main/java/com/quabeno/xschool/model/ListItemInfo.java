/*
 * Title and number pair for a single list row.
 */
package com.quabeno.xschool.model;

public class ListItemInfo {
	public String title;
	public int num;
}
