/*
 * Holds a survey id and a flag. The constructor takes the survey id first, the reverse of the
 * field order.
 */
package cn.elbefen.core.Net.Request;

public class AnswerNumRequest{
    public String flag = "";
    public String surveyId = "";

    public AnswerNumRequest(String srveyId, String flag){
        this.flag = flag;
        this.surveyId = srveyId;
    }
}
