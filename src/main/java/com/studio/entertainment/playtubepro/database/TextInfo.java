/*
 * Holds three text values for a display row. Each starts as an empty string rather than null, so
 * its getter returns non-null text until null is set.
 */
package com.studio.entertainment.playtubepro.database;

public class TextInfo {
	private String title="";
	private String subtitle="";
	private String tag="";
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}	
}
