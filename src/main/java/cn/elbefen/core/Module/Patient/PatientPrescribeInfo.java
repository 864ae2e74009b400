/*
 * Holds the doctor, organization, patient, provider, visit, order and group ids and names for a
 * prescription. All of these start as empty strings; it also holds a refusal flag and a list of
 * prescription ids.
 */
package cn.elbefen.core.Module.Patient;

import java.util.ArrayList;
import java.util.List;

public class PatientPrescribeInfo {

    public String doctorId = "";
    public String doctorName = "";
    public String orgId = "";
    public String orgName = "";
    public String patientId = "";
    public String patientName = "";
    public String providerId = "";
    public String providerName = "";
    public String visitNumber = "";
    public String serviceOrderId = "";
    public String groupId = "";

    public int rejectedPrescription = 0; //是否拒开处方 1：是；0：否，默认为0
    public List<String> recipeIds = new ArrayList<>();//处方笺ID
}
