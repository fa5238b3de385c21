/*
 * Serializable doctor record whose public fields hold profile text, fee, waiting count, type codes
 * and online state.
 */
package com.ixtalix.internet.model;

import java.io.Serializable;

public class MDoctor implements Serializable {

    public String id;

    public String userId;

    public String depart;
    public String sub;
    public String intro;
    public String realname;
    public String icon;
    public int type;
    public int isFree;
    public int waitNum;
    public double consultFee;
    public String tel;
    public String academic;
    public String hospitalName;
    public String position;
    public String assignment;
    public String skilled;
    public String introduction;
    public String searchAchievements;
    public String expertLevel;
    public int online;//0 不显示 1 接单 2离开
}
