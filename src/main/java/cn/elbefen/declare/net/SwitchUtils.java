/*
 * Reports the build type from NetConst.APP_TYPE: "0000" means common, and any other value makes
 * isJuMei true.
 */
package cn.elbefen.declare.net;

public class SwitchUtils {


    public static  boolean  isJuMei(){

            return !isCommon() ;
    }

    public static  boolean  isCommon(){
        return (NetConst.APP_TYPE.equals("0000"));  //表示是 共用版本不是聚美版本
    }

}
