/*
 * Minimal hospital record holding only an id, a code and a name.
 */
package com.ixtalix.internet.model;

public class MNewHospital {
	public int id;
	public String code;
	public String name;
}
