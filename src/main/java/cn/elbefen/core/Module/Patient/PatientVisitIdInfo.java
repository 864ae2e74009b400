/*
 * Reads one JSON object into four string fields, matching key names without regard to case. A null
 * value or an unknown key is skipped, so that field keeps its empty-string default. A value that
 * cannot be read as a string has its stack trace printed and is then skipped. If a key occurs
 * twice, the later value wins.
 */
package cn.elbefen.core.Module.Patient;

import cn.elbefen.core.Module.Adapter.PatientVisitIdInfoAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * Makes Gson send this type to PatientVisitIdInfoAdapter, which calls read on a new instance.
 */
@JsonAdapter(PatientVisitIdInfoAdapter.class)
public class PatientVisitIdInfo {

    /**
     * "chiefComplaint":"",
     * "formTemplateId":"",
     * "medicalRecordId":"",
     * "type":""
     */

    public String chiefComplaint = "";
    public String formTemplateId = "";
    public String medicalRecordId = "";
    public String type = "";


    /**
     * The reader must be at the start of an object; beginObject throws IllegalStateException on,
     * for example, an array. The loop runs until the object's last name, and each pass consumes
     * exactly one name and one value.
     */
    public void read(JsonReader in) throws IOException, IllegalStateException, NumberFormatException {

        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            // equalsIgnoreCase lets "CHIEFCOMPLAINT" match too. The peek check sends a null value
            // to the skipValue at the bottom, so {"chiefComplaint":null} leaves the field as "".
            if ("chiefComplaint".equalsIgnoreCase(name) && JsonToken.NULL != in.peek()) {
                try {
                    this.chiefComplaint = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }

            if ("formTemplateId".equalsIgnoreCase(name) && JsonToken.NULL != in.peek()) {
                try {
                    this.formTemplateId = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }

            if ("medicalRecordId".equalsIgnoreCase(name) && JsonToken.NULL != in.peek()) {
                try {
                    this.medicalRecordId = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }

            if ("type".equalsIgnoreCase(name) && JsonToken.NULL != in.peek()) {
                try {
                    this.type = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            // Takes unknown keys and known keys whose value is null, consuming the whole value,
            // including nested objects or arrays.
            in.skipValue();
        }
        // Consumes the closing brace, so the caller's reader is placed just after this object.
        in.endObject();

    }
}
