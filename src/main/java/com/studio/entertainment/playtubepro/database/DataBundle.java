package com.studio.entertainment.playtubepro.database;

/**
 * Plain holder of listing data with no behaviour; every field except the name defaults to null and
 * the numeric fields default to zero.
 */
public class DataBundle { 
	private String summary="";
	private String summary2;
	private String author;
	private String description;
	private String rating;
	private String url;
	private String thumb;
	private int count;
	private long size;
	
	/**
	 * Summary and name are stored separately: getSummary reads the second field, while getName
	 * reads the field initialised to an empty string.
	 */
	public String getSummary() {
		return summary2;
	}

	public void setSummary(String summary) {
		this.summary2 = summary;
	}
	public String getName() {
		return summary;
	}

	/**
	 * The name is the only text field that starts as an empty string rather than null.
	 */
	public void setName(String summary) {
		this.summary = summary;
	}
	
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
	
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
