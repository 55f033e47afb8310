/*
 * Training record for a child: evaluation name, good and bad descriptions with topic store names,
 * child rank and age, and progress.
 */
package com.quabeno.xschool.model;

public class TrainInfo {

	public long id;
	public String evaluationName;
	// 檢測的好處
	public String goodDescription;
	public String goodTopicStoreNames;
	public String badDescription;
	public String badTopicStoreNames;

	public int childTop;
	public int childBirthday;

	public String createTime;
	public int clickNum;

	// 完成的程度
	public String completeDegree;

}
