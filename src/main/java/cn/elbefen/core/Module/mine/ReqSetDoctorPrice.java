package cn.elbefen.core.Module.mine;

/**
 * Body of setDoctorByApp (doctor's default price) and setPatientByApp (price for one patient).
 * patientId stays null for the doctor's own price and is then left out of the JSON.
 */
public class ReqSetDoctorPrice {
    private String doctorId;
    private String price;
    private String patientId;

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
