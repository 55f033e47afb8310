package com.quabeno.xschool.model;

/**
 * A course badge: keyCode is one of tui, xin, re, gao, jin.
 */
public class Tags {
	private String keyCode;

	public String getKeyCode() {
		return keyCode;
	}
}
