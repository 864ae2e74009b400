/*
 * Holds a single reject value, which starts at 0.
 */
package cn.elbefen.core.Module.mine;

public class CloseSessionDate {

    public int reject = 0;
}
