/*
 * Wrapper for an encrypted response; BaseEncryptObserver decodes u with the stored encrypt key.
 */
package com.garvotor.epassbase.bean;

/**
 * 加密的返回数据，u为SM4加密后的BaseResponse
 */
public class EncrypteData {
    private String u;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }
}
