/*
 * One channel (tag) as stored in SQLHelper's channel table; its fields match the table's columns.
 */
package com.fenvozo.tongzhu.model;

/**
 * 栏目（标签）
 */
public class ChannelItem {
	/**
	 * The channel's own id, separate from the table's _id row key.
	 */
	private int id;
	private String name;
	private int orderId;
	/** 1：当前选中的栏目 */
	private int selected;
	/** 1：在用户栏目中，0：在更多栏目中 */
	private int used;
	/** 标签编码 */
	private String code;
	/** 页面类型编码 */
	private String typeCode;

	/**
	 * Every field is set here. id, selected, code and typeCode have no setters, so they stay fixed
	 * afterwards.
	 */
	public ChannelItem(int id, String name, int orderId, int selected,
			int used, String code, String typeCode) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.used = used;
		this.code = code;
		this.typeCode = typeCode;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public String getCode() {
		return code;
	}

	public String getTypeCode() {
		return typeCode;
	}

	/** 栏目编辑的网格显示名称 */
	@Override
	public String toString() {
		// The grid gets its label text from toString.
		return name;
	}
}
