/*
 * Gson type adapter for PatientVisitIdInfo, named by that class's JsonAdapter annotation. read
 * creates a new instance and fills it through PatientVisitIdInfo.read.
 */
package cn.elbefen.core.Module.Adapter;

import cn.elbefen.core.Module.Patient.PatientVisitIdInfo;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PatientVisitIdInfoAdapter extends TypeAdapter<PatientVisitIdInfo> {

    @Override
    public void write(JsonWriter out, PatientVisitIdInfo value) throws IOException {

    }

    @Override
    public PatientVisitIdInfo read(JsonReader in) throws IOException {
        PatientVisitIdInfo patientVisitIdInfo = new PatientVisitIdInfo();
        // The three catches are empty, so a failure part-way still returns the object; fields not
        // yet read keep their empty-string defaults.
        try {
            patientVisitIdInfo.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return patientVisitIdInfo;
    }
}
