/*
 * Fixed set of four refresh modes held as shared constants; the private constructor prevents other
 * instances, so modes compare by identity and toString gives the mode's lowercase word.
 */
package com.torvevia.report.web.state;

/**
 * Collection of possible refresh modes for the page
 *
 */
public final class RefreshMode {
	
	public static final RefreshMode PAGE = new RefreshMode("page");
	
	public static final RefreshMode PARTS = new RefreshMode("parts");
	
	public static final RefreshMode PROMPT = new RefreshMode("prompt");
	
	public static final RefreshMode UPDATE = new RefreshMode("update");
	
	private final String value;

	private RefreshMode(String value) {
		this.value = value;
	}
	
	public String toString() {
		return value;
	}
}
