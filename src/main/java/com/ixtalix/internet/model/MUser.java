/*
 * Builds a user record from JSON. Each key is copied only when it is present and non-null, so
 * absent keys leave their fields null.
 */
package com.ixtalix.internet.model;

import org.json.JSONObject;

public class MUser {
    public String userId;

    public String userName;
    public String securityCode; // 验证码
    public String mobile;
    public String realName;
    public String idPatientArchive;
    public String idCard; // 身份证号码
    public String address; // 通讯地址
    public String addressCode;

    /**
     * Several JSON keys differ from the field names: verificationCode fills securityCode, username
     * and realname fill userName and realName, postalAddress fills address, and postCode fills
     * addressCode. The constructor is declared to throw Exception, so callers must handle failures
     * from the JSON reads.
     */
    public MUser(JSONObject json) throws Exception {
        if (!json.isNull("userId")) {
            this.userId = json.getString("userId"); 
        }
        if (!json.isNull("verificationCode")) {
            this.securityCode = json.getString("verificationCode");   
        }
        if (!json.isNull("mobile")) {
            this.mobile = json.getString("mobile");   
        }
        if (!json.isNull("username")) {
            this.userName = json.getString("username");   
        }
        if (!json.isNull("realname")) {
            this.realName = json.getString("realname");   
        }
        if (!json.isNull("idPatientArchive")) {
            this.idPatientArchive = json.getString("idPatientArchive");   
        }
        if (!json.isNull("idCard")) {
            this.idCard = json.getString("idCard");   
        }
        if (!json.isNull("postalAddress")) {
            this.address = json.getString("postalAddress");
        } 
        if (!json.isNull("postCode")) {
            this.addressCode = json.getString("postCode");
        }
        
    }
}
