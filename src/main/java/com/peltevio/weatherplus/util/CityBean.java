package com.peltevio.weatherplus.util;

/**
 * One city of the search answer: the id and the text of a loc element.
 */
public class CityBean {

	private String id;
	private String name;

	public CityBean(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
