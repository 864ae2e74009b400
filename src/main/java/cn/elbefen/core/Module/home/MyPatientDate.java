/*
 * Holds two display strings and a selection flag, each with a preset default value.
 */
package cn.elbefen.core.Module.home;

public class MyPatientDate {
    public String num1 = "一";
    public String num2 = "14";
    public boolean select = false;
}
