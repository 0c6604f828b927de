/*
 * RxJava observer base for responses that arrive wrapped in EncrypteData. onNext decrypts the u
 * field with the stored KEY_ENCRYPT key and parses the text into a BaseResponse with fastjson. It
 * then routes the result to onSuccess, or to onCodeError after ApiErrorHandler has updated stored
 * session data. Transport errors go to onFailure with a flag that marks network-type exceptions.
 * onRequestStart runs on subscribe and onRequestEnd runs in onNext or onError; subclasses may
 * override these hooks and must implement the two abstract callbacks.
 */
package com.garvotor.epassbase.bean;

import android.accounts.NetworkErrorException;
import android.content.Context;

import base.ApiErrorHandler;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.config.InitConfigValue;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.belvarel.util.auth.V2SignUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * 请求结果处理观察者基础类
 */
public abstract class BaseEncryptObserver implements Observer<EncrypteData> {
    /**
     * Used for reading the decryption key and by ApiErrorHandler; the no-arg constructor leaves it
     * null.
     */
    public Context mContext;
    public BaseEncryptObserver(Context mContext) {
        this.mContext = mContext;
    }

    public BaseEncryptObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(EncrypteData encrypteData) {
        onRequestEnd();
        String key = (String) SPUtils.get(mContext, InitConfigValue.KEY_ENCRYPT, "");

        String decrypt = V2SignUtil.decrypt(encrypteData.getU(), key);

        BaseResponse baseResponse = JSON.parseObject(decrypt, BaseResponse.class);
        // A null parse result ends handling with no callback, although onRequestEnd has already
        // run.
        if (baseResponse == null) {
            return;
        }
        if (baseResponse.isSuccess()) {
            try {
                // A successful response carrying the password-expired warning triggers both
                // callbacks: onCodeError with code -1 first, then onSuccess.
                if ("user.password.expired.warn".equals(baseResponse.getCode())) {
                    onCodeError("-1", baseResponse.getMessage(),baseResponse.getBody());
                }
                onSuccess(baseResponse.getBody(), baseResponse.getMessage(),baseResponse.getCode());

            } catch (Exception e) {
                // Exceptions thrown by subclass callbacks are caught and printed here, so they
                // never reach onError.
                e.printStackTrace();
            }
        } else {
            try {
                ApiErrorHandler.getInstance().handleErrorCode(mContext, baseResponse.getCode(), baseResponse);
                onCodeError(baseResponse.getCode(), baseResponse.getMessage(),baseResponse.getBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            // Only these types count as network errors.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                // For example, an UnknownHostException from a failed lookup gives onFailure(e,
                // true), while an HTTP error or a parse exception gives false.
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Left empty because onRequestEnd already ran in onNext or onError.
     */
    @Override
    public void onComplete() {

    }

    /**
     * 请求数据成功
     */
    public abstract void onSuccess(Object o, String msg, String code);

    /**
     * 请求数据失败相应信息，子类重写此方法弹出错误信息
     */
    public void onFailure(Throwable e, boolean isNetWorkError) {
        // The default only logs the message; subclasses override it to show errors to the user.
        LogUtil.getInstance().e("请求错误：" + e.getMessage());
    }

    /**
     * 返回异常
     */
    public abstract void onCodeError(String code, String msg, Object o);

    /**
     * 请求开始
     */
    public void onRequestStart() {

    }

    /**
     * 请求结束
     */
    public void onRequestEnd() {

    }


}
