package com.ixtalix.internet.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A district of a city; list holds its child entries, such as hospitals.
 */
public class Country {

	public String id;
	public String name;
	/**
	 * Starts empty, never null, for an object built with new.
	 */
	public List<Object> list = new ArrayList<Object>();

	/**
	 * Lets reflective builders such as JSONUtils create it. JSONUtils leaves list as initialised.
	 */
	public Country() {
	}

	public Country(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
