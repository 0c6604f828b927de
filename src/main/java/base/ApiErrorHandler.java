/*
 * Reacts to server error codes by changing values kept through SPUtils. A fixed set of session and
 * token codes blanks the stored EP session. One of those codes also clears the stored user info.
 * An additional-auth code replaces the session with the epsessionid parsed from the response body.
 * Both observer base classes call handleErrorCode before passing a failed response to onCodeError,
 * so this storage change is already done when subclasses see the error.
 */
package base;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.bean.AdditionalAuthData;
import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.config.InitConfigValue;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * Api错误处理类
 */
public class ApiErrorHandler {

    /**
     * Shared instance; the class holds no instance state, so one object serves every caller.
     */
    public static final ApiErrorHandler instance = new ApiErrorHandler();

    public static ApiErrorHandler getInstance() {
        return instance;
    }

    /**
     * The three checks are independent ifs, not else-if, so one code can trigger more than one.
     * For example, error.dispatchercenter.eptoken.search first blanks the session and then also
     * clears the user info.
     */
    public void handleErrorCode(Context mContext, String code, BaseResponse baseResponse) {
        if ("apiSecurity.sessionControl.jwtOrToken.invalid".equals(code)
                || "apiSecurity.sessionControl.appId.notExist".equals(code)
                || "error.session.time.out".equals(code)
                || "error.dispatchercenter.jwtsignature".equals(code)
                || "error.dispatchercenter.eptoken.search".equals(code)
                || "error.dispatchercenter.eptoken.sessiontimeout".equals(code)
                || "dispatchcentre.eptoken.verify.fail".equals(code)
                || "dispatchcentre.epsession.not.exist".equals(code)
                || "dispatchcentre.epsession.state.error".equals(code)
                || "dispatchcentre.authing.error.count.limit".equals(code)
                || "dispatchcentre.eptoken.not.exist".equals(code)
                || "dispatchcentre.authType.dismatch".equals(code)
                || "error.dispatchcentre.state.error".equals(code)
                || "dispatchcentre.authing.idletime.beyond".equals(code)) {
            LogUtil.getInstance().d("服务器发生异常，清除SESSION");
            // The session is stored as an empty string rather than removed.
            SPUtils.put(mContext, InitConfigValue.REQUEST_EP_SESSION, "");
        }
        if ("error.dispatchercenter.eptoken.search".equals(code)) {
            SPUtils.clearUserInfo(mContext);
        }
        if ("error.dispatchercenter.jwt.additional.auth".equals(code)) {
            LogUtil.getInstance().d("获取加密串，存储Session");
            // The body must be non-null and not an empty string. It is then turned into text with
            // toString and parsed by fastjson into AdditionalAuthData, whose epsessionid is stored
            // as the new session value.
            if (baseResponse.getBody() != null && !"".equals(baseResponse.getBody())) {
                String body = baseResponse.getBody().toString();
                AdditionalAuthData authData = JSON.parseObject(body, AdditionalAuthData.class);
                SPUtils.put(mContext, InitConfigValue.REQUEST_EP_SESSION, authData.getEpsessionid());
            }
        }
    }
}
