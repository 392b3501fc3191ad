/*
 * A playlist kept on the device: its local row id, its title, and how many videos link to it.
 */
package com.studio.entertainment.playtubepro.database;

public class Playlist {
	private int id;
	private String title;
	private int count;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
