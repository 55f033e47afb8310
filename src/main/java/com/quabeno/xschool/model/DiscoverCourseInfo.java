/*
 * Serializable video course entry with name, picture, video URL, remark, creation time and view
 * count. The view count is the only field that can be changed after creation, through
 * setVideoLookCount.
 */
package com.quabeno.xschool.model;

import java.io.Serializable;

public class DiscoverCourseInfo implements Serializable {
	private long id;
	private String name;
	private String videoPic;
	private String videoUrl;
	private String remark;
	private long createTime;
	private long videoLookCount;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getRemark() {
		return remark;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getVideoLookCount() {
		return videoLookCount;
	}

	public void setVideoLookCount(long videoLookCount) {
		this.videoLookCount = videoLookCount;
	}
}
