/*
 * Receives an encrypted response from an RxJava stream, decrypts its U field with the key stored
 * under InitConfigValue.KEY_ENCRYPT, parses the JSON with fastjson into a BaseResponse, and routes
 * it to onSuccess or onCodeError. onSubscribe calls onRequestStart, and onNext or onError calls
 * onRequestEnd, so the two hooks bracket the request. The key lookup goes through mContext, which
 * stays null when the no-argument constructor is used.
 */
package com.garvotor.epassbase.http;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;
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

public abstract class BaseEncryptObserver implements Observer<EncrypteData> {

    protected Context mContext;

    public BaseEncryptObserver(Context cxt) {
        this.mContext = cxt;
    }
    public BaseEncryptObserver() {
    }
    protected abstract void onSuccess(Object body) throws Exception;
    protected abstract void onCodeError(String code, String msg, Object body);
    protected void onFailure(Throwable e, boolean isNetWorkError) {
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
    public void onNext(EncrypteData encrypteData) {
        onRequestEnd();

        // The key is read again for each response, so a later setEncryptKey applies to the next
        // reply; when no key is stored, the DEFAULT text is what gets passed to decrypt.
        String keyEncrypt = (String) SPUtils.get(mContext,InitConfigValue.KEY_ENCRYPT,InitConfigValue.DEFAULT);
        //解密数据
        String jsonStr = V2SignUtil.decrypt(encrypteData.getU(), keyEncrypt);

        BaseResponse<Object> baseResponse = JSON.parseObject(jsonStr, BaseResponse.class);

        // A null parse result returns here without calling onSuccess, onCodeError or onFailure, so
        // subclasses get no callback for it.
        if(baseResponse==null) return;

        if (baseResponse.isSuccess()) {
            // Exceptions thrown by the subclass callbacks are printed and not rethrown.
            try {
                onSuccess(baseResponse.getBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                onCodeError(baseResponse.getCode(),baseResponse.getMessage(),baseResponse.getBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            // Only these types are reported as network errors; every other throwable is
            // passed with false.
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
