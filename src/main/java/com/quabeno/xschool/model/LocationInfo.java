/*
 * Location with a boxed Long id, which can be null, and a name.
 */
package com.quabeno.xschool.model;

public class LocationInfo {
	public Long id;
	public String name;
}
