/*
 * Plain bean of an id, a name and a picture path with getters and setters; fields stay 0 or null
 * until set, and nothing is checked.
 */
package com.fenvozo.tongzhu.model;

/**
 * A child of the class, as listed for the weekly star.
 */
public class Children {
	private int id;
	private String name;
	private String picPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
