/*
 * Minimal record that pairs a numeric id with a display name.
 */
package com.quabeno.xschool.model;

public class DirectInfo {
	public long id;
	public String name;
}
