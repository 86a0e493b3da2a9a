/*
 * Holds a display name, kept in the carName field, with the letters used to sort and group it.
 */
package com.lormetra.bean;

public class ContactSortModel {

	/**
	 * 汽车名称
	 */
	private String carName;
	/**
	 * 显示数据拼音的首字母
	 */
	private String sortLetters;
	
	
	/**
	 * Both values are only stored as given.
	 */
	public ContactSortModel(String carName, String sortLetters) {
		super();
		this.carName = carName;
		this.sortLetters = sortLetters;
	}
	public String getName() {
		return carName;
	}
	public void setName(String carName) {
		this.carName = carName;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
}
