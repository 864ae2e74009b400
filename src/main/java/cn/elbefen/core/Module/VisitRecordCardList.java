/*
 * Parses a JSON array into a list of VisitRecordCardInfo objects. The outer read() walks the array
 * and hands each element to the inner read(), which consumes exactly one object, matching keys
 * without regard to case and copying strings or integers into fields. Null values, unknown keys
 * and values that fail to convert are consumed and dropped, so those fields keep their defaults.
 * @JsonAdapter directs Gson to VisitRecordCardListAdapter for this type.
 */
package cn.elbefen.core.Module;

import cn.elbefen.core.Module.Adapter.VisitRecordCardListAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(VisitRecordCardListAdapter.class)
public class VisitRecordCardList {
    /**
     * Starts empty and is only appended to; reading twice into one instance concatenates both
     * arrays.
     */
    public List<VisitRecordCardInfo> data = new ArrayList<VisitRecordCardInfo>();

    /**
     * Precondition: the reader is at the start of an array, else beginArray throws
     * IllegalStateException. An element that is not an object makes the inner beginObject throw,
     * ending the whole read; elements added before it stay in data.
     */
    public void read(JsonReader in) throws IOException, IllegalStateException, NumberFormatException {
        in.beginArray();
        while (in.hasNext()) {
            //初始化VisitRecordCardInfo类
            VisitRecordCardInfo visitRecordCardInfo = new VisitRecordCardInfo();
            // The inner read leaves the reader just past this element, so hasNext next sees
            // another element or the closing bracket.
            visitRecordCardInfo.read(in);
            //向数据结构中添加方法的元素
            data.add(visitRecordCardInfo    );
        }
        // An empty array [] comes straight here, leaving data unchanged.
        in.endArray();
    }

    /**
     * Non-static inner class; the new call in read binds each instance to this list, and outside
     * code needs list.new VisitRecordCardInfo() to make one.
     */
    public class VisitRecordCardInfo {
        public String appointmentDate = "";
        public String appointmentEndTime = "";
        public String appointmentStartTime = "";
        public String tenantDeptName = "";
        /**
         * status defaults to 1 while serviceType and patientSex default to 0; these remain when
         * the key is missing, null or not an integer.
         */
        public int status = 1;
        public int serviceType = 0;
        public String diseaseName = "";
        public String orgName = "";
        /**
         * patientAge is text, so a JSON number such as 42 is stored as "42".
         */
        public String patientAge = "";
        public String patientId = "";
        public String patientName = "";
        /**
         * Read with nextInt, so "1" is accepted but "M" fails conversion and leaves 0.
         */
        public int patientSex = 0;
        public String visitNumber = "";
        public String treatmentTime = "";

        /**
         * The reader must be just before '{' and is left just after '}'. Fields are overwritten,
         * not reset, so a key appearing twice keeps its last value.
         */
        public void read(JsonReader in) throws IOException, IllegalStateException, NumberFormatException {
            in.beginObject();
            String key;
            while (in.hasNext()) {
                key = in.nextName();
                // Keys match ignoring case, e.g. "AppointmentDate" fills appointmentDate; a null
                // value skips every branch and is discarded at the end.
                if ("appointmentDate".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        appointmentDate = in.nextString();
                    } catch (Exception e) {
                        // A value nextString cannot read, such as an object or array, is still
                        // pending after the exception, so skipValue discards it whole.
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("appointmentEndTime".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        appointmentEndTime = in.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("appointmentStartTime".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        appointmentStartTime = in.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("tenantDeptName".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        tenantDeptName = in.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("status".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        // nextInt takes 2 or "2"; 2.5 or a non-numeric string throws
                        // NumberFormatException and status keeps its prior value.
                        status = in.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("serviceType".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        serviceType = in.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("diseaseName".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        diseaseName = in.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("orgName".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        orgName = in.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("patientAge".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        patientAge = in.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("patientName".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        patientName = in.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("patientId".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        patientId = in.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("serviceType".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        serviceType = in.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("patientSex".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        patientSex = in.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("visitNumber".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        visitNumber = in.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                if ("treatmentTime".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL) {
                    try {
                        treatmentTime = in.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.skipValue();
                    }
                    continue;
                }
                // Discards unknown keys and null values, including any nested structure under
                // them, so each pass consumes one name and one value.
                in.skipValue();
            }
            // Consumes '}' so the outer loop can check for the next array element.
            in.endObject();
        }
    }
}
