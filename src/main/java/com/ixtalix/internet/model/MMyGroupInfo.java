/*
 * Plain holder for a group entry's status, score, level and doctor.
 */
package com.ixtalix.internet.model;

public class MMyGroupInfo {
	public int id;
	public int status;
	public String startTime;
	public String score;
	public String level;
	public String remark;
	public String doctorName;
	public String hospitalName;
}
