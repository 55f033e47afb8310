/*
 * Full organization record: address, coordinates, pictures, courses, comments, activity times,
 * tags, share URL and favorite flags.
 */
package com.quabeno.xschool.model;

import java.util.ArrayList;
import java.util.List;

public class OrganizationDetailInfo {
	public String addressDetail;
	public String detail;
	public long id;
	public String name;
	public String orgCourseTablePicUrl;
	public String orgMainPicUrl;
	public String phone;
	/**
	 * Latitude and longitude are kept as strings, so callers must parse them before doing any
	 * distance math.
	 */
	public String latitude;
	public String longitude;
	public List<String> organizationDetailPicUrls;
	public List<CourseNameRemark> courseNameAndRemarks;
	public int commentCount;
	public int courseCount;
	public ArrayList<CommentInfo> commentList;
	public ArrayList<ActivityTimeInfo> activityTimeList = null;
	public ArrayList<Tags> tags;
	public String shareUrl;
	public boolean isFavorite;
	public boolean favorite;

	/**
	 * Nested course entry with an optional video, like state and counts; its boxed Boolean and
	 * Long fields read null when they are absent.
	 */
	public static class CourseNameRemark {
		public long id;
		public String name;
		public String category;
		public String remark;
		public String videoPic;
		public Boolean isLike;
		public String videoUrl;
		public List<Tags> tags;
		public Long likeCount;
		public Long videoLookCount;
	}

}
