/*
 * Mutable like state of one course, keyed by courseId. The setters change isLike and likeCount
 * independently, so code that toggles a like must update the count itself.
 */
package com.quabeno.xschool.model;

import java.io.Serializable;

/**
 * A course's like state, handed to the course list and back.
 */
public class CourseIsLikeInfo implements Serializable {
	private long courseId;
	private boolean isLike;
	private long likeCount;

	public CourseIsLikeInfo(long courseId, boolean isLike, long likeCount) {
		this.courseId = courseId;
		this.isLike = isLike;
		this.likeCount = likeCount;
	}

	public long getCourseId() {
		return courseId;
	}

	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}

	public long getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}
}
