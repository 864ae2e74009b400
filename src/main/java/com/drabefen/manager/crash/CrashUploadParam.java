package com.drabefen.manager.crash;

/**
 * [崩溃上报参数] 分析服务器地址与应用 key，FTP 服务器与目录、帐号，以及上报时附带的用户、会议室、企业 id
 */
public class CrashUploadParam {
    public String analysisBaseUrl;
    public String appkey;
    public String ftpServer;
    public String ftpCrashDir;
    public String ftpUserName;
    public String ftpUserPwd;
    public String ftpReportName;
    public String userId;
    public String roomId;
    public String companyId;

    @Override
    public String toString() {
        // The FTP password is left out of the text, which is written to the log.
        return "CrashUploadParam{analysisBaseUrl=" + analysisBaseUrl + ", appkey=" + appkey
                + ", ftpServer=" + ftpServer + ", ftpCrashDir=" + ftpCrashDir + ", ftpUserName=" + ftpUserName
                + ", ftpReportName=" + ftpReportName + ", userId=" + userId + ", roomId=" + roomId
                + ", companyId=" + companyId + "}";
    }
}
