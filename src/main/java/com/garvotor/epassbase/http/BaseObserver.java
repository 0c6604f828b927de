/*
 * Receives an already parsed BaseResponse from an RxJava stream and logs it. It then routes the
 * response to onSuccess when isSuccess is true, or to onCodeError with the code, message and body
 * otherwise. Subclasses supply those two callbacks and may override onRequestStart and
 * onRequestEnd, which bracket the request from onSubscribe to onNext or onError. Stream errors are
 * sorted into network and other failures before they reach onFailure, which by default prints and
 * logs them.
 */
package com.garvotor.epassbase.http;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    protected Context mContext;

    public BaseObserver(Context cxt) {
        this.mContext = cxt;
    }
    public BaseObserver() {
    }
    protected abstract void onSuccess(Object body) throws Exception;
    protected abstract void onCodeError(String code, String msg, Object body);
    protected void onFailure(Throwable e, boolean isNetWorkError) {
        e.printStackTrace();
        LogUtil.getInstance().e("请求错误：" + e.getMessage());
    }

    protected void onRequestStart() {
    }

    protected void onRequestEnd() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(BaseResponse<T> tBaseResponse) {
        onRequestEnd();

        // The whole response, as given by its toString, is written to the log at error level for
        // every reply.
        LogUtil.getInstance().e("获取数据："+tBaseResponse.toString());

        if (tBaseResponse.isSuccess()) {
            try {
                onSuccess(tBaseResponse.getBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                onCodeError(tBaseResponse.getCode(),tBaseResponse.getMessage(),tBaseResponse.getBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            // Connection, timeout and unknown-host failures are flagged as network errors; any
            // other throwable reaches onFailure with false.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
               onFailure(e, true);

            } else {
           onFailure(e, false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }
}
