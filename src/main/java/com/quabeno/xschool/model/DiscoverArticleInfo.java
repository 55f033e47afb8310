/*
 * Read-only article entry for the discover list: id, title, picture URL, profile text, a numeric
 * type, the article URL and the owning organizationId.
 */
package com.quabeno.xschool.model;

public class DiscoverArticleInfo {
	private long id;
	private String title;
	private String articlePicUrl;
	private String profile;
	private int type;
	private String url;
	private long organizationId;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getArticlePicUrl() {
		return articlePicUrl;
	}

	public String getProfile() {
		return profile;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public long getOrganizationId() {
		return organizationId;
	}
}
