/*
 * Holds a disease id and name with a department list.
 */
package com.ixtalix.internet.model;

import java.util.List;

// 解剖位置
public class MDisease {
    public int disId;
    public String disName;
    public List<Object> departmentList;
}
