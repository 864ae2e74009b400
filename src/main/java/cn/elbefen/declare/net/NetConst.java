/*
 * Holds app-wide settings as mutable static fields and builds the base URLs for the backend
 * services. The thc, doctor, login and meeting getters first call setUrl, which overrides the pool
 * domain and tenant id with values saved in preferences, so a saved host takes effect on the next
 * such request. getBaseH5Url skips that step and uses whatever domain the last setUrl left.
 * getPackageName fills APP_PACKAGE once from the application's package info.
 */
package cn.elbefen.declare.net;

import cn.elbefen.declare.api.iAppPackageInfo;
import cn.elbefen.declare.data.ApplicationImpl;

public class NetConst {

    public static String APP_TYPE = "0000";  // 0000 表示是通用版本
    public static  String TENANT_List="testglobal.example";

    public static String APP_VERSION="";

    public static String APP_NAME="";

    public static String APP_PACKAGE="";

    public static String APP_ID ="";

    public static String DEFAULT_TENANT_ID = "5000";

    public static final int DEFAULT_ONE_PAGE_NUM = 10;

    public static String TENANT_POOL_DOMAIN_NAME = "testpool.example";


    public static String  getAPPID (){
        String appid = PreferencesUtil.getPreferences("appid", "");
        return appid;
    }

    /**
     *  获取服务列表信息
     * @return
     */
    public static  String  getBaseIHApiListUrl (){
      return "http://" + TENANT_List + "/api/";
    }
    private static  void    setUrl(){
        String  host_url = PreferencesUtil.getPreferences("hosturl","");
        int     tendid = PreferencesUtil.getPreferences("tenantid",0);

        // A saved host replaces the pool domain only when it is non-empty and different. An empty
        // preference leaves the last value in place rather than restoring the default.
        if( !TENANT_POOL_DOMAIN_NAME.equals(host_url)&&host_url!=null&&!host_url.equals(""))
        {
            TENANT_POOL_DOMAIN_NAME = host_url;
        }
        // A stored tenant id of 0 means none was saved. For example, 5123 turns DEFAULT_TENANT_ID
        // into the string "5123".
        if (tendid!=0)
        {
            DEFAULT_TENANT_ID = ""+tendid;
        }

    }
    /**
     *   获取app 包名
     * @return
     */
    public static String  getPackageName(){


        iAppPackageInfo  packageInfo = ApplicationImpl.getIApplication().getPackageInfo() ;
        // Looks up only while the cache is empty and package info is available. Otherwise the
        // current value, possibly empty, is returned.
        if ( (NetConst.APP_PACKAGE==null  || NetConst.APP_PACKAGE.length()==0) && (packageInfo!=null))
        {
            String appPackage   = packageInfo.getPageName();
            NetConst.APP_PACKAGE = appPackage;
        }
        return NetConst.APP_PACKAGE;
    }
    /**
     * 获取 bff层请求的 ruoot采用 泛域名
     *
     * @return
     */
    public static String getBaseThcIHApiUrl() {


        setUrl();
        return "http://" + TENANT_POOL_DOMAIN_NAME + "/api-ih/thc-platform-core/";

    }
    /**
     * 获取 bff层请求的 ruoot采用 泛域名
     *
     * @return
     */
    public static String getBaseIHApiUrl() {

        setUrl();
        return "http://" + TENANT_POOL_DOMAIN_NAME + "/api-ih/titan-doctor/";

    }






    /**
     * 获取 登录服务  网关采用 泛域名
     *
     * @return
     */
    public static String getBaseIHApiLoginUrl() {
        setUrl();
        return "http://" + TENANT_POOL_DOMAIN_NAME + "/api-ih/";
    }

    /**
     * 获取 会议服务 网关采用 泛域名
     *
     * @return
     */
    public static String getBaseIHApiMeetingUrl() {
        setUrl();

        String meetingUrl = "http://" + TENANT_POOL_DOMAIN_NAME + "/api-ih/titan-cms/";


        return meetingUrl ;
    }

    /**
     * 获取H5 loadUrl采用 泛域名
     *
     * @return
     */
    public static String getBaseH5Url() {
        String auth = "http://"+TENANT_POOL_DOMAIN_NAME+"/web/titan-doctor/#";

        return auth;
    }



}
