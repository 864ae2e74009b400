/*
 * Holds one patient-visit record and fills it from a JSON object by streaming through Gson's
 * JsonReader. read walks the object's name/value pairs, matches each name case-insensitively to a
 * field, and reads that field as a string or an int. Names it does not recognise are skipped
 * whole. A JSON null or a value that fails to convert keeps the field's current value, so a fresh
 * item keeps its defaults. HospitalRegistrationDataList calls read once per array element, on a
 * new item each time.
 */
package cn.elbefen.core.Module.home;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class PatientPerDayByDoctorDataItem {

    /**
     * Every string field starts as empty rather than null, so a key that is missing, null or
     * unreadable still leaves a usable string.
     */
    public String date = "";
    public String deptName = "";
    public String diseaseName = "";
    public String endTime = "";
    /**
     * Int fields are read with nextInt. In Gson this also parses a quoted integer such as "2", but
     * it throws for "2.5", for text, or for a number outside int range; in those cases the default
     * stays.
     */
    public int isVisit = 0;
    public String memberId = "";
    public String organName = "";
    public String patientAge = "";
    public String patientId = "";
    public String patientName = "";
    public int patientSex = 0;
    public int serviceType = 0;
    public String startTime = "";
    /**
     * status starts at 1, not 0, so a record with no usable status value reports 1.
     */
    public int status = 1;
    public String visitNumber = "";
    public int visitStatus = 0;
    public String treatmentTime = "";
    /**
     * read has no branch for ageShowText, so JSON never sets it; an ageShowText key falls into the
     * final skip branch.
     */
    public String ageShowText = "";

    /**
     * Precondition: the reader must be positioned at an object start, or beginObject throws
     * IllegalStateException out of this method. On return the reader sits just past the closing
     * brace, ready for the next array element.
     */
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        reader.beginObject();
        String tagName;
        JsonToken token;
        while (reader.hasNext()) {

            // Names are compared with equalsIgnoreCase, so "DATE" or "Date" also fill date. If a
            // name repeats, the last value that reads successfully wins.
            tagName = reader.nextName();
            if ("date".equalsIgnoreCase(tagName)) {
                // Peeking first lets a JSON null be consumed by skipValue instead of reaching
                // nextString, which would throw on a null token.
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        // nextString also accepts a number token and returns its text, so 20
                        // becomes "20"; booleans, objects and arrays throw instead.
                        date = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed read leaves the offending value unconsumed, so skipValue drops
                        // it, including any nested object or array. This keeps the loop aligned on
                        // the next name; the stack trace is only printed.
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("deptName".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        deptName = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("diseaseName".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        diseaseName = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("endTime".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        endTime = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("isVisit".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        // Example: "isVisit": "1" gives 1 through Gson's string-to-int fallback,
                        // while "isVisit": true throws IllegalStateException, is skipped, and
                        // leaves 0.
                        isVisit = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("memberId".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        memberId = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("organName".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        organName = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("patientAge".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        patientAge = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("patientId".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        patientId = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("patientName".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        patientName = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("patientSex".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        // patientSex is read as an int, unlike the string patientAge. Example:
                        // 3000000000 exceeds int range, throws NumberFormatException, and is
                        // skipped, so the field keeps 0.
                        patientSex = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("serviceType".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        serviceType = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("startTime".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        startTime = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("status".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        // If the value is null or fails to read, status keeps 1 rather than
                        // falling back to 0.
                        status = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("visitNumber".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        visitNumber = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("visitStatus".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        visitStatus = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } else if ("treatmentTime".equalsIgnoreCase(tagName)) {
                token = reader.peek();
                if (token != JsonToken.NULL) {
                    try {
                        treatmentTime = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }else {
                // Any other name, ageShowText included, has its whole value skipped, so unknown
                // nested objects or arrays do not break parsing.
                reader.skipValue();
            }
        }
        // endObject succeeds only once every pair has been consumed, which each branch guarantees
        // by reading or skipping exactly one value.
        reader.endObject();
    }
}
