/*
 * Plain bean for one topic: id, title, content and creation time, each with a getter and setter.
 * Fields start as 0 or null, and createTime is kept as text, unparsed.
 */
package com.fenvozo.tongzhu.model;

public class Topic {
	private int id;
	private String title;
	private String content;
	private String createTime;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
