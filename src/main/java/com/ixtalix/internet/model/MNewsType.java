/*
 * Plain holder for a news category with its icon and introduction text.
 */
package com.ixtalix.internet.model;

public class MNewsType {
	public String id;
	public String icon;
	public String typeName;
	public String introduction;
}
