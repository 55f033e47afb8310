/*
 * Quiz topic whose options arrive as one JSON string; optionList is transient, so serialization
 * skips it.
 */
package com.quabeno.xschool.model;

import java.util.List;

public class TopicInfo {
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULTI = 2;

	public long id;
	public String name;
	// {"options":[{"name":"OptionA","point":"41"},{"name":"OptionB","point":"42"}]}
	public String options;
	public transient List<OptionInfo> optionList;
	public int type;
	//这个是试题库的id 
	public long topicStoreId;

}
