/*
 * Plain holder for a payment's amount, length and paid time, all kept as text.
 */
package com.ixtalix.internet.model;

public class MPayRecord {
	public String money;
	public String length;
	public String paidTime;
}
