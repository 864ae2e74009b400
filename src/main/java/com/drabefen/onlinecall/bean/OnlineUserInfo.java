/*
 * Holds one contact's IDs, names, pinyin forms, phone number, selection flag and several int
 * codes. Two instances count as equal when they share a non-zero user ID or a non-zero cornet. All
 * other fields are plain getters and setters with no checks.
 */
package com.drabefen.onlinecall.bean;

public class OnlineUserInfo {

    public static final int USER_OFFLINE = 0;
    public static final int USER_ONLINE = 1;
    public static final int USER_MEETING = 2;
    private long strUserId;
    private long strUserCornet;
    private String strUserName;
    private String strNickName;
    private String strNickNamePinyin;
    private String strNickNamePinyinHead;
    private String strUserPhoneNum;
    private boolean isSelected = false;
    private int userState;
    private int allowCheck;
    private int terminalType;

    public String getStrNickName() {
        return strNickName;
    }

    public void setStrNickName(String strName) {
        this.strNickName = strName;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public long getStrUserId() {
        return strUserId;
    }

    public void setStrUserId(long strUserId) {
        this.strUserId = strUserId;
    }

    public String getStrUserPhoneNum() {
        return strUserPhoneNum;
    }

    public void setStrUserPhoneNum(String strUserPhoneNum) {
        this.strUserPhoneNum = strUserPhoneNum;
    }

    public long getStrUserCornet() {
        return strUserCornet;
    }

    public void setStrUserCornet(long strUserCornet) {
        this.strUserCornet = strUserCornet;
    }

    public String getStrNickNamePinyin() {
        return strNickNamePinyin;
    }

    public void setStrNickNamePinyin(String strNickNamePinyin) {
        this.strNickNamePinyin = strNickNamePinyin;
    }

    public String getStrNickNamePinyinHead() {
        return strNickNamePinyinHead;
    }

    public void setStrNickNamePinyinHead(String strNickNamePinyinHead) {
        this.strNickNamePinyinHead = strNickNamePinyinHead;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public int getAllowCheck() {
        return allowCheck;
    }

    public void setAllowCheck(int allowCheck) {
        this.allowCheck = allowCheck;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * Every instance hashes to 0, so in a HashMap or HashSet all entries share one bucket and each
     * lookup falls back to equals against every entry.
     */
    @Override
    public int hashCode() {
        // equals matches on strUserId or strUserCornet, so no field-based hash stays consistent with it
        return 0;
    }
    
    @Override
    public boolean equals(Object obj)
    {
     if(this==obj)//监测是否是同一对象
     {
      return true;
     }
     else if(obj instanceof OnlineUserInfo)//监测对象类型是否一致
     {
      OnlineUserInfo onlineUser = (OnlineUserInfo)obj;
      // Zero counts as unset and never matches. For example, id 5 with cornet 0 equals id 5 with
      // cornet 8001 through the IDs, and id 0 with cornet 8001 equals id 9 with cornet 8001
      // through the cornets. Two instances with both fields 0 are equal only when they are the
      // same object.
      return (this.strUserId != 0 && onlineUser.strUserId != 0 && this.strUserId ==onlineUser.strUserId)
                   || (this.strUserCornet != 0 && onlineUser.strUserCornet != 0 && this.strUserCornet == onlineUser.strUserCornet);
     }
     // Null or an object of any other type is never equal.
     return false;
    }
}
