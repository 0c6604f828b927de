/*
 * Holds the epsessionid sent in that error's body; ObserversTest shows the observer stores it as
 * the request session.
 */
package com.garvotor.epassbase.bean;

/**
 * error.dispatchercenter.jwt.additional.auth 返回的数据
 */
public class AdditionalAuthData {
    private String epsessionid;

    public String getEpsessionid() {
        return epsessionid;
    }

    public void setEpsessionid(String epsessionid) {
        this.epsessionid = epsessionid;
    }
}
