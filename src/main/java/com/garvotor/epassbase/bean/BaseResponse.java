/*
 * Generic envelope that every plain response is parsed into, filled by fastjson through the
 * setters. The observers route on success and code together: ObserversTest shows success with code
 * "0" reaching onSuccess, and success false reaching onCodeError with the server's code.
 */
package com.garvotor.epassbase.bean;

/**
 * 服务器返回的数据结构
 */
public class BaseResponse<T> {
    private boolean success;
    private String code;
    private String message;
    private T body;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
