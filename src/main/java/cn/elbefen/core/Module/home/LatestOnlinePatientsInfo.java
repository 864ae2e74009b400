/*
 * Plain holder for one recent online patient; date, memberId and ageShowText start empty, while
 * the other strings start null.
 */
package cn.elbefen.core.Module.home;

public class LatestOnlinePatientsInfo {
    public String patientName;
    public String orgName;
    public String orgId;
    public String patientSex;
    public String patientAge;
    public String visitNumber;
    public String date = "";
    public String memberId = "";
    public String patientId;
    public int type;
    public String orderNo;
    public String birthday;
    public String ageShowText = "";
}
