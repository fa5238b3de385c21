/*
 * Plain holder for a user's step count, distance and calorie for a date.
 */
package com.ixtalix.internet.model;

public class MStep {
	public int id;

	public String userid = null;
	public Integer steps = null;
	public Double calorie;
	public Double distance;

	public MStep() {

	}
	
	public String date;

	/**
	 * Parameter order puts distance before calorie; each is assigned to its matching field.
	 */
	public MStep(int id, String date, String userid, Integer steps, Double distance,
			Double calorie) {
		super();
		this.id = id;
		this.date = date;
		this.userid = userid;
		this.steps = steps;
		this.calorie = calorie;
		this.distance = distance;
	}
}
