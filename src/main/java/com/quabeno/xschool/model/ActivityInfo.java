/*
 * Read-only description of an activity: its name, banner picture, description, an age range from
 * minAge to maxAge, and its address; there are only getters.
 */
package com.quabeno.xschool.model;

public class ActivityInfo {
	private String name;
	private String bannerPic;
	private String description;
	private int minAge;
	private int maxAge;
	private String addressDetail;

	public String getName() {
		return name;
	}

	public String getBannerPic() {
		return bannerPic;
	}

	public String getDescription() {
		return description;
	}

	public int getMinAge() {
		return minAge;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public String getAddressDetail() {
		return addressDetail;
	}
}
