/*
 * Holds a banner's title and image URL; the constructor takes the title first, then imageUrl.
 */
package com.quabeno.xschool.model;

public class BannerInfo {
	public String imageUrl = null;
	public String title = null;
	
    public BannerInfo(String title, String imageUrl) {
        this.imageUrl = imageUrl;
        this.title = title;
    }
}
