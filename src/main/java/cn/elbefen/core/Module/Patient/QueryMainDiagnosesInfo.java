package cn.elbefen.core.Module.Patient;

public class QueryMainDiagnosesInfo {

    /**
     *       "diseaseCode": "I10.x00",//疾病编码
     *        "diseaseName": "高血压",//疾病名称
     *        "recordTime": "2018-08-02 14:53:18",//记录时间
     *        "visitNumber": "4279",//就诊号
     *        "visitType": 0//就诊类型，1：门诊，2：住院
     */

    public String diseaseCode = "";
    public String diseaseName = "";
    public String recordTime = "";
    public String visitNumber = "";
    /**
     * Defaults to 0, which is neither of the documented values 1 and 2.
     */
    public int visitType = 0;
}
