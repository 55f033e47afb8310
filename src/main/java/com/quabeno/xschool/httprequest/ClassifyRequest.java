/*
 * Loads a string-to-string category map with a bodyless POST and also offers two static helpers
 * for lists of such strings, one turning numeric strings into a sorted integer list, the other
 * pulling out the text after an underscore.
 */
package com.quabeno.xschool.httprequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ClassifyRequest extends BaseXSRequest {

	/**
	 * Static lists shared by all callers; this class never reads or writes them.
	 */
	public static class myClassifyPaream {
		public static ArrayList<Integer> parentKeyList;
		public static ArrayList<String> parentValueList;
	}

	public static class ClassifyResult extends RequestResult {
		public HashMap<String, String> result;
	}

	public ClassifyRequest() {
		super("/category/categoryParentForMap");
	}

	@Override
	protected Object doInBackground(Object... params) {
		String streamString = requestPost(null);
		ClassifyResult resultData = gson.fromJson(streamString,
				ClassifyResult.class);
		return resultData;
	}

	/**
	 * Parses each string as an integer and sorts ascending, so 10, 2, 7 becomes 2, 7, 10; a
	 * non-numeric entry throws NumberFormatException.
	 */
	public static ArrayList<Integer> listOrderByNumber(
			ArrayList<String> mArrayList) {
		ArrayList<Integer> mArrayIntegerList = new ArrayList<Integer>();
		for (String mString : mArrayList) {
			mArrayIntegerList.add(Integer.parseInt(mString));
		}
		if (mArrayList != null && !mArrayList.isEmpty()) {
			// 升序排序
			Collections.sort(mArrayIntegerList);
		}
		return mArrayIntegerList;
	}

	/**
	 * Keeps the text after the first underscore and before any next one, so 12_Math gives Math;
	 * the output keeps the input's order and size, and a null or empty input gives an empty list.
	 */
	public static ArrayList<String> MyValue(ArrayList<String> mArrayList) {
		ArrayList<String> resultListForIntent = new ArrayList<String>();
		if (mArrayList != null && !mArrayList.isEmpty()) {
			for (String t : mArrayList) {
				// A value without its "id_" part has no name either, as in the adapters.
				resultListForIntent.add(t.contains("_") ? t.split("_")[1] : null);
			}
		}
		return resultListForIntent;
	}

}
