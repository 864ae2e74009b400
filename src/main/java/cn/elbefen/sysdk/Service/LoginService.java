/*
 * Holds the logged-in user's details for the SDK in one shared instance that Init creates.
 * setUserInfo keeps the UserInfo in memory and writes its fields to SYConfStorage under fixed
 * keys. isLogin decides from the stored token alone, so login state follows storage rather than
 * the in-memory object. The HTTP client is taken from the application's net service on each call.
 */
package cn.elbefen.sysdk.Service;

import android.util.Log;

import cn.elbefen.declare.api.IApplication;
import cn.elbefen.declare.api.ILoginService;
import cn.elbefen.declare.data.SYConfStorage;
import cn.elbefen.sso.model.UserInfo;

import okhttp3.OkHttpClient;

public class LoginService implements ILoginService {
    private IApplication mApp;
    private static LoginService mService = null;
    private LoginService(IApplication app)
    {
        mApp = app;
    }

    public static LoginService Init(IApplication app)
    {
        // Only the first call builds the instance; later calls ignore their argument.
        if(null== mService)
        {
            mService = new LoginService(app);
        }
        return getInstance();
    }
    public static LoginService getInstance()
    {
        return mService;
    }

    public OkHttpClient getOkHttpClient() {
        return mApp.getNetService().getOkHttpClient();
    }

    /**
     * Starts as a fresh UserInfo, so getUserInfo and getUserId have an object before setUserInfo
     * is called.
     */
    private UserInfo mUserInfo = new UserInfo();
    @Override
    public void setUserInfo(Object userinfo) {
        // Anything that is not a UserInfo, including null, is ignored and leaves both memory and
        // storage unchanged.
        if(userinfo instanceof UserInfo)
        {
            mUserInfo = (UserInfo)userinfo;
            SYConfStorage.write("KEY_SDK_SY_USER_DISPLAYNAME", mUserInfo.displayName);
            SYConfStorage.write("KEY_SDK_SY_USER_DOCTORACCOUNTID", mUserInfo.docAccountId);
            SYConfStorage.write("KEY_SDK_SY_TENANTID", mUserInfo.tenantId);
            SYConfStorage.write("KEY_SDK_SY_TENANTNAME", mUserInfo.tenantName);
            SYConfStorage.write("KEY_SDK_SY_USER_DOCTORID", mUserInfo.doctorId);
            SYConfStorage.write("KEY_SDK_SY_USER_TOKEN", mUserInfo.token);
            SYConfStorage.write("KEY_SDK_SY_USER_IMSIG", mUserInfo.imSig);
            SYConfStorage.write("KEY_SDK_SY_USER_LIVESIG", mUserInfo.liveSig);
            SYConfStorage.write("KEY_SDK_SY_USER_DOCTORTYPE", mUserInfo.doctorType);
        }
    }

    @Override
    public Object getUserInfo() {
        return mUserInfo;
    }

    @Override
    public String getUserId() {

        return mUserInfo.doctorId;
    }

    @Override
    public boolean isLogin() {
        // True only when the stored token is non-empty; a missing key yields the "" default and so
        // gives false.
        String doctorToken = SYConfStorage.getString("KEY_SDK_SY_USER_TOKEN","");
        Log.d("isLogin3",""+(doctorToken!=null&&!doctorToken.isEmpty()));
        if(doctorToken!=null&&!doctorToken.isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }

}
