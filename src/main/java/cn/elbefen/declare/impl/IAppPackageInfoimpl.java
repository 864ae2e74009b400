/*
 * Lazily keeps one process-wide instance that reports the running app's package name. Init must
 * run first with the application wrapper: getInstance returns null until then, and later Init
 * calls keep the first wrapper. getPageName asks the package manager for the name and caches it in
 * the instance.
 */
package cn.elbefen.declare.impl;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.elbefen.declare.api.IApplication;
import cn.elbefen.declare.api.iAppPackageInfo;

public class IAppPackageInfoimpl  implements iAppPackageInfo {

    private static IAppPackageInfoimpl mIAppPackageInfoimpl = null;
    private String mPackageName ="";
    private IApplication mApp;

    private IAppPackageInfoimpl(IApplication app){
        mApp = app;
    };

    public static IAppPackageInfoimpl Init(IApplication app){
        if(null == mIAppPackageInfoimpl){
            mIAppPackageInfoimpl = new IAppPackageInfoimpl(app) ;
        }
        return getInstance();
    }

    public static IAppPackageInfoimpl getInstance(){
        return mIAppPackageInfoimpl;
    }

    @Override
    public String getPageName() {
        // An empty cache triggers a fresh lookup. If the lookup throws, the field stays empty and
        // the next call tries again.
        if(mPackageName==null||mPackageName.length()==0) {
            Context context = mApp.getApplication().getApplicationContext();
            if(context==null){
                return "";
            }
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                mPackageName=packageInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mPackageName;
    }
}
