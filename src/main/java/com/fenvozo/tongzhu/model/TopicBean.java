/*
 * These are instance fields, not static ones, so a TopicBean object is needed to read the keys.
 */
package com.fenvozo.tongzhu.model;

/**
 * Keys of a paged topic list answer.
 */
public class TopicBean {
	public final String pageCount = "pageCount";
	public final String rows = "rows";
}
