/*
 * Holds one comment's author name, author image link, text and publish date as plain strings, with
 * a getter and setter for each.
 */
package com.studio.entertainment.playtubepro.database;

public class YoutubeComment {
	private String userName;
	private String title;
	private String authorImageUrl;
	private String comment;
	private String publishedDate;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getPublishedDate() {
		return publishedDate;
	}
	public void setPublishedDate(String publishedDate) {
		this.publishedDate = publishedDate;
	}	
	
	/**
	 * Builds one bracketed line of name=value pairs covering userName, title, comment and
	 * publishedDate.
	 */
	@Override
	public String toString() {
		// authorImageUrl is left out of this text.
		return "YoutubeComment [userName=" + userName + ", title=" + title
				+ ", comment=" + comment + ", publishedDate=" + publishedDate
				+ "]";
	}
	public String getAuthorImageUrl() {
		return authorImageUrl;
	}
	public void setAuthorImageUrl(String authorImageUrl) {
		this.authorImageUrl = authorImageUrl;
	}		
}
