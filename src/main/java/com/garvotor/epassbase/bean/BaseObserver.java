/*
 * Same flow as BaseEncryptObserver, but for responses that already arrive as BaseResponse<T>, so
 * there is no decryption step. onNext logs the code, then calls onSuccess, or runs ApiErrorHandler
 * and then onCodeError. onError classifies network exceptions for onFailure, and onRequestStart
 * and onRequestEnd bracket the request.
 */
package com.garvotor.epassbase.bean;

import android.accounts.NetworkErrorException;
import android.content.Context;

import base.ApiErrorHandler;

import com.garvotor.epassbase.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * 请求结果处理观察者基础类
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {
    /**
     * Passed to ApiErrorHandler for storage changes; it stays null when the no-arg constructor is
     * used.
     */
    public Context mContext;

    public BaseObserver(Context mContext) {
        this.mContext = mContext;
    }

    public BaseObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(BaseResponse<T> baseResponse) {
        onRequestEnd();
        // Logs the code of every response, successful or not, at error level.
        LogUtil.getInstance().e("获取数据：" + baseResponse.getCode());
        if (baseResponse.isSuccess()) {
            try {
                // A success carrying the password-expired warning calls onCodeError with code -1
                // and then still calls onSuccess.
                if ("user.password.expired.warn".equals(baseResponse.getCode())) {
                    onCodeError("-1", baseResponse.getMessage(),baseResponse.getBody());
                }
                onSuccess(baseResponse.getBody(), baseResponse.getMessage(),baseResponse.getCode());

            } catch (Exception e) {
                // Subclass callback exceptions stop here and do not become an onError call.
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
                // For example, a SocketTimeoutException gives true, while an HTTP error gives
                // false.
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Empty because onRequestEnd already ran in onNext or onError.
     */
    @Override
    public void onComplete() {

    }

    /**
     * 请求数据成功
     */
    public abstract void onSuccess(Object o, String msg, String code);

    /**
     * 返回异常
     */
    public abstract void onCodeError(String code, String msg, Object body);

    /**
     * 请求数据失败相应信息，子类重写此方法弹出错误信息
     */
    public void onFailure(Throwable e, boolean isNetWorkError) {
        // Unlike the encrypted variant, the default also prints the full stack trace before
        // logging the message.
        e.printStackTrace();
        LogUtil.getInstance().e("请求错误：" + e.getMessage());
    }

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
