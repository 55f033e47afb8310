/*
 * Full evaluation record: the summary fields plus its topic list, a topic count and child filter
 * bounds.
 */
package com.quabeno.xschool.model;

import java.util.List;

public class EvaluationDetailInfo {

	public List<TopicInfo> topics;
	public int topicNum;

	public long id;
	public String name;
	public long clickNum;
	public String detail;

	//儿童年龄的筛选
	public int minChildBirthday;
	public int maxChildBirthday;

	//儿童的大小的筛选
	public int maxChildTop;
	public int minChildTop;

}
