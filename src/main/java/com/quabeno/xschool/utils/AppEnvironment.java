/*
 * Eager singleton that reads the Server_Host meta-data from the manifest once and builds https
 * page URLs from it. The instance is created when the class loads, so MyApplication.getInstance()
 * must already return the application by then.
 */
package com.quabeno.xschool.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quabeno.xschool.application.MyApplication;

public class AppEnvironment {

	private static AppEnvironment instance = new AppEnvironment();

	private String mHost;

	private AppEnvironment() {
		PackageManager pm;
		try {
			pm = MyApplication.getInstance().getPackageManager();
			ApplicationInfo applicationInfo = pm.getApplicationInfo(MyApplication.getInstance().getPackageName(),
					PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				// If the lookup throws or the key is absent, mHost stays null, and every built URL
				// then has the text "null" as its host.
				mHost = (String) applicationInfo.metaData.get("Server_Host");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static AppEnvironment getInstance() {
		return instance;
	}

	public String getServerHost() {
		return mHost;
	}

	public String getShareUrl(long id) {
		return "https://" + mHost + "/organization/osp?organizationId=" + id;
	}
	
	public String getArticleUrl(long id) {
		return "https://" + mHost + "/article/articleDetail?articleId=" + id;
	}
	
	public String getCourseyUrl(long id) {
		return "https://" + mHost + "/course/ospCourseInfo?courseId=" + id;
	}
	
	public String getActivityUrl(long id){
		return "https://" + mHost + "/activity/ospActivity?id="+ id;
	}


}
