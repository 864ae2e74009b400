/*
 * Holds a doctor id, page, size and a list of integer status codes. Depending on the constructor
 * used, it also carries fuzzy text or a patient id.
 */
package cn.elbefen.core.Net.Request;

import java.util.ArrayList;

public class TeletextCardListRequest {

    public String doctorId = "";
    public String fuzzyMatch = "";
    public String page = "";
    public String patientId = "";
    public String size = "";
    public ArrayList<Integer> status = new ArrayList<>();
    /**
     * The status argument replaces the default list, so the request shares that list with the
     * caller. Passing null leaves status null.
     */
    public TeletextCardListRequest(String doctorId,String fuzzyMatch, String page, String size, ArrayList<Integer> status){
        this.doctorId = doctorId;
        this.fuzzyMatch = fuzzyMatch;
        this.page = page;
        this.size = size;
        this.status = status;
    }
    /**
     * Here fuzzyMatch and patientId keep their empty-string defaults. The two five-argument forms
     * differ in whether the extra string is fuzzy text or a patient id.
     */
    public TeletextCardListRequest(String doctorId, String page, String size, ArrayList<Integer> status){
        this.doctorId = doctorId;
        this.page = page;
        this.size = size;
        this.status = status;
    }
    public TeletextCardListRequest(String doctorId, String page, String size, ArrayList<Integer> status,String patientId){
        this.doctorId = doctorId;
        this.page = page;
        this.size = size;
        this.status = status;
        this.patientId = patientId;
    }

}
