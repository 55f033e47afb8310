/*
 * Summary of one evaluation: id, name, click count and detail text.
 */
package com.quabeno.xschool.model;

public class EvaluationInfo {
	public long id;
	public String name;
	public long clickNum;
	public String detail;

}
