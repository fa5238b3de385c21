/*
 * Plain holder for a membership tier's prices and duration, plus an isChecked selection flag.
 */
package com.ixtalix.internet.model;

public class MemberGrade{
	
	public int id;
	public String name;
	public String originalPrice;
	public String discount;
	public String price;
	public String month;
	public String description;
	public String duration;
	public int monthPrice;
	public boolean isChecked;
}
