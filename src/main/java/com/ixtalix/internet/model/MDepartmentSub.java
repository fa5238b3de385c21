/*
 * Holds a subId and subName pair, the shape of each subList entry.
 */
package com.ixtalix.internet.model;

public class MDepartmentSub {
    public int subId;
    public String subName;
}
