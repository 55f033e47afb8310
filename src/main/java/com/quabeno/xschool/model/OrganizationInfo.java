/*
 * List-row summary of an organization: location, distance, age range, share and heat counts,
 * course names and tags.
 */
package com.quabeno.xschool.model;

import java.util.List;

public class OrganizationInfo {
	public Long id;
	public String name;
	public String organizationMainPicUrl;
	public String profile;
	public String latitude;
	public String longitude;
	/**
	 * Distance is a primitive double, so it reads 0.0 when unset, while the boxed Long fields read
	 * null.
	 */
	public double distance;
	public String locationName;
	public String addressDetail;
	public Long maxAge;
	public Long minAge;
	public Long shareNum;
	public Long heat;
	public List<String> courseNames;
	public String tags;
	
}
