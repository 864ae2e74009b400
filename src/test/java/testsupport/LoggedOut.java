package testsupport;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.framework.network.utils.OkHttpUtil;
import cn.elbefen.sso.model.UserInfo;

/**
 * The app as a user finds it on the way into the login screens: no user (LoginActivity stores an
 * empty one), the default hospital. The app keeps these in process-wide singletons and statics,
 * which outlive one test's Application.
 */
public final class LoggedOut {

    private LoggedOut() {
    }

    public static void start() {
        ApplicationImpl.getIApplication().getLoginService().setUserInfo(new UserInfo());
        NetConst.TENANT_POOL_DOMAIN_NAME = "testpool.example";
        NetConst.DEFAULT_TENANT_ID = "5000";
        if (OkHttpUtil.tokenHeaderInterceptor != null) {
            OkHttpUtil.tokenHeaderInterceptor.setTenantId("");
        }
    }
}
