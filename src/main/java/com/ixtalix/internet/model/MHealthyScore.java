/*
 * Plain holder for a named score with an id, flag and index.
 */
package com.ixtalix.internet.model;

public class MHealthyScore {
	public int id;
	public int flag;
	public String name;
	public int score;
	public int index;
}
