/*
 * Plain holder for a consult listing: a count, status fields and MConsult rows.
 */
package com.ixtalix.internet.model;

import java.util.List;

public class MNewConsult {
	public int count;
	public int rid;
	public int mid;
	public int status;
	public int eid;
	public int etreatmentStatus;
	public int eprescribingStatus;
	public String remark;
	public List<MConsult> rows;
}
