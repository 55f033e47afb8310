/*
 * Bare pair of a numeric id and a numeric name field.
 */
package com.quabeno.xschool.model;

public class Classify {
	public long id;
	public long name;
	
	
}
