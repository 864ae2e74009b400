/*
 * Holds a doctor id, page, size and status codes. patientId has no constructor parameter and stays
 * empty unless set directly. The passed status list is stored, not copied.
 */
package cn.elbefen.core.Net.Request;

import java.util.ArrayList;

public class TeletextHomeCardListRequest {

    public String doctorId = "";
    public String page = "";
    public String size = "";
    public String patientId = "";
    public ArrayList<Integer> status = new ArrayList<>();
    public TeletextHomeCardListRequest(String doctorId, String page, String size, ArrayList<Integer> status){
        this.doctorId = doctorId;
        this.page = page;
        this.size = size;
        this.status = status;
    }

}
