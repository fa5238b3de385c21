package com.ixtalix.internet.model;

import java.util.List;

/*
* "deptId": 1,
            "deptName": "内科",
            "subList": [
                {
                    "subId": 2,
                    "subName": "内分泌"
                },
                {
                    "subId": 3,
                    "subName": "消化内科"
                }
            ]
* */
public class MDepartment {
    /**
     * Top-level department; subList holds its subdepartments as in the sample above.
     */
    public int deptId;
    public String deptName;
    public List<Object> subList;
}
