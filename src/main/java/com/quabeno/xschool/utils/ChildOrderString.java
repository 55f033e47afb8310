/*
 * Lookup table of birth-order labels for children, indexed by rank.
 */
package com.quabeno.xschool.utils;

public class ChildOrderString {
	
	public static String [] order = new String[]{"老大", "老二", "老三", "老四", "老五", "老六", "老七", "老八", "老九", "老十"};
	/**
	 * 根据孩子的排行返回对应的称呼，超出范围时返回最后一个
	 * @param childTop
	 */
	public static String getOrderString(int childTop){
		// childTop is 1-based: 1 gives order[0], and 10 or more gives order[9]; a value of 0 or
		// below throws ArrayIndexOutOfBoundsException.
		if(childTop >= order.length){
			return order[order.length -1];
		}else{
			return order[childTop -1];
		}
	}

}
