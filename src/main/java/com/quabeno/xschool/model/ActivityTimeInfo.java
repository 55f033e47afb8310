/*
 * Read-only record of one scheduled run of an ActivityInfo: an id, its start and stop times, the
 * number of people signed up and the quota of people.
 */
package com.quabeno.xschool.model;

/**
 * One session of an activity; times are epoch milliseconds.
 */
public class ActivityTimeInfo {
	private long id;
	private ActivityInfo activity;
	private long startTime;
	private long stopTime;
	private int peopleCount;
	private int quotaPeopleCount;

	public long getId() {
		return id;
	}

	public ActivityInfo getActivity() {
		return activity;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public int getQuotaPeopleCount() {
		return quotaPeopleCount;
	}
}
