package cn.elbefen.declare.api;

public interface iAppPackageInfo {
    /**
     * The app's package name.
     */
    String getPageName();
}
