/*
 * Serializable holder for doctor, department and hospital text plus the int ids rid and eid; it
 * has no behavior.
 */
package com.ixtalix.internet.activity.myinfo.model;

import java.io.Serializable;

public class ConsultMdtDetailModel implements Serializable {
    public String depart;
    public String doctorName;
    public String sub;
    public String icon;
    public String hospitalName;
    public String expertLevel;
    public int rid;
    public int eid;
}
