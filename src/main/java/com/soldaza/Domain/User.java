/*
 * Holds the fields of one registration or verification form as Strings that callers fill through
 * setters and read back through getters. Every field starts null, and nothing is checked, trimmed
 * or derived, so what a caller sets is exactly what is later read.
 */
package com.soldaza.Domain;

/** The registration / verification form sent by AuthActivity, AuthActivityUpdate and RegisterUserActivity. */
public class User {

    private String userName;
    private String password;
    private String phoneNumber;
    private String actType;
    private String deviceId;
    private String custName;
    private String custCompany;
    private String custCity;
    private String custState;
    private String remarks;
    private String agentID;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustCompany() {
        return custCompany;
    }

    public void setCustCompany(String custCompany) {
        this.custCompany = custCompany;
    }

    public String getCustCity() {
        return custCity;
    }

    public void setCustCity(String custCity) {
        this.custCity = custCity;
    }

    public String getCustState() {
        return custState;
    }

    public void setCustState(String custState) {
        this.custState = custState;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAgentID() {
        return agentID;
    }

}
