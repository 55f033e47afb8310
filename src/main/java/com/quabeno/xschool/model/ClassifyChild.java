/*
 * Groups lists of child category records under string ids through the inner ClassifyChildId class.
 */
package com.quabeno.xschool.model;

import java.util.List;

public class ClassifyChild {
	public List<ClassifyChildId> classifyChildIds;
	
	class ClassifyChildId{
		public String id;
		public List<ClassifyChildInfo> classifyChildInfoList;
		
	}
}
