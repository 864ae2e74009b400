/*
 * Holds one flag, reject, which is false until it is set.
 */
package cn.elbefen.core.Module.IM;

public class CheckTalkInfo {

    /**
     * reject : false
     */

    public boolean reject = false ;
}
