/*
 * Pairs a consult id with a message string.
 */
package com.ixtalix.internet.model;

public class MConsultResult {
    public int consultId;
    public String message;
}
