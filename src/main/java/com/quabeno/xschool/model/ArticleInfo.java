/*
 * Plain data holder for one article entry, with a single helper that reads its banner flag.
 */
package com.quabeno.xschool.model;

public class ArticleInfo {
	public static final int TYPE_ARTICLE = 1;
	public static final int TYPE_ORGNIZATION = 2;
	public static final int TYPE_OTHER = 3;
	public static final int TYPE_APPLY = 4;
	public String author;
	public long viewCount;
	public String profile;
	public long id;
	public String isBanner;
	public String title;
	public String articlePicUrl;
	public String createTime;
	public int type;
	public String url;
	public long organizationId;
	
	/**
	 * True only when the string flag equals "1"; a null flag gives false instead of throwing.
	 */
	public boolean isBanner(){
		return "1".equals(isBanner);
	}
	
}
