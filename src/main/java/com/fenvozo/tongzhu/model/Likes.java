/*
 * Pairs a picture url with a name, both set once by the constructor; there are no setters.
 */
package com.fenvozo.tongzhu.model;

/**
 * One user who liked an item: picture url and name.
 */
public class Likes {
	private String pic;
	private String name;

	public Likes(String pic, String name) {
		this.pic = pic;
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public String getName() {
		return name;
	}
}
