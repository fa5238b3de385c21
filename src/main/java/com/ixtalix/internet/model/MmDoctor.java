/*
 * Plain holder for a doctor's listing fields, all kept as text, id included.
 */
package com.ixtalix.internet.model;

/**
 * 医生实体类
 */
public class MmDoctor {
	public String id;
	public String name;
	public String departName;
	public String type;
	public String level;
	public String hospitalName;
	public String sub;
	public String icon;
}
