/*
 * Holds one patient record and fills it from a streamed JSON object. read() walks the object's
 * members once, matching each key against the field names without regard to case and copying
 * string or integer values into the matching field. Unknown keys, null values and values that fail
 * to convert are consumed and dropped, so each field keeps its prior value: at first an empty
 * string, or 1 for the three int fields. Idens is a separate holder for an id number and its type
 * that read() does not fill.
 */
package cn.elbefen.core.Module;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class PatientInfo {

    @SerializedName("address")
    public String address = "";
    /**
     * age starts at 1, not 0, so a fresh record whose JSON lacks age, has it as null, or has a
     * value such as 3.5 or "abc" still reports 1 after read().
     */
    @SerializedName("age")
    public int age = 1;
    @SerializedName("avatarPic")
    public String avatarPic = "";
    @SerializedName("birthday")
    public String birthday = "";
    @SerializedName("bloodType")
    public String bloodType = "";
    @SerializedName("bodyCheckNumber")
    public String bodyCheckNumber = "";
    @SerializedName("country")
    public String country = "";
    @SerializedName("createTime")
    public String createTime = "";
    @SerializedName("emergencyNumber")
    public String emergencyNumber = "";
    @SerializedName("id")
    public String id = "";
    @SerializedName("idNo")
    public String idNo = "";
    /**
     * isDay and isMonth also start at 1 and are read with nextInt, so only an integer value, plain
     * or quoted, replaces that default.
     */
    @SerializedName("isDay")
    public int isDay = 1;
    @SerializedName("isMonth")
    public int isMonth = 1;
    @SerializedName("medicalNo")
    public String medicalNo = "";
    @SerializedName("mobile")
    public String mobile = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("nation")
    public String nation = "";
    @SerializedName("outpatientNumber")
    public String outpatientNumber = "";
    @SerializedName("patientNumber")
    public String patientNumber = "";
    @SerializedName("sex")
    public String sex = "";
    @SerializedName("socialIdNo")
    public String socialIdNo = "";
    @SerializedName("socialSecurityNo")
    public String socialSecurityNo = "";
    @SerializedName("telephone")
    public String telephone = "";


    /**
     * Precondition: the reader sits just before a JSON object, or beginObject throws
     * IllegalStateException. On return the reader is past the object's closing brace, so a caller
     * can go on to the next array element or sibling. Fields are overwritten in place rather than
     * reset, so a second call on one instance keeps earlier values for keys the new object lacks,
     * and a key repeated inside one object leaves its last value.
     */
    public void read(JsonReader in) throws IOException, IllegalStateException, NumberFormatException {
        in.beginObject();
        String key;
        // Each pass consumes exactly one name and one value, either in a matching branch or in the
        // final skipValue, which keeps the reader aligned on the next name.
        while (in.hasNext()) {
            key = in.nextName();
            // The NULL check sends a null past every branch to the final skipValue, so {"address":
            // null} leaves address unchanged instead of failing in nextString.
            if ("address".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    // nextString also accepts a JSON number and stores its text, e.g. 42 becomes
                    // "42"; a boolean, object or array makes it throw.
                    address = in.nextString();
                } catch (Exception e) {
                    // The rejected token is still pending after nextString throws, so skipValue
                    // discards it, a nested object or array included, and the loop stays in step
                    // while address keeps its prior value.
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("age".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    // nextInt accepts 30 or a quoted "30"; 30.5, "abc" or a number beyond int
                    // range throws NumberFormatException, which is caught below.
                    age = in.nextInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    // As with the string fields, the rejected token is consumed here so the next
                    // nextName call finds a name.
                    in.skipValue();
                }
                continue;
            }
            if ("avatarPic".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    avatarPic = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("birthday".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    birthday = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("bloodType".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    bloodType = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("bodyCheckNumber".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    bodyCheckNumber = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("country".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    country = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("createTime".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    createTime = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("emergencyNumber".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    emergencyNumber = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            // Because matching ignores case, "ID" or "Id" also fills id; branches are tried in
            // order, so the first case-insensitive match takes the value.
            if ("id".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    id = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("idNo".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    idNo = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("isDay".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    isDay = in.nextInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("isMonth".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    isMonth = in.nextInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("medicalNo".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    medicalNo = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("mobile".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    mobile = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("name".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    name = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("nation".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    nation = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("outpatientNumber".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    outpatientNumber = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("patientNumber".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    patientNumber = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            // sex is kept as text, so a numeric JSON value arrives as its digits, e.g. 1 becomes
            // "1".
            if ("sex".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    sex = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("socialIdNo".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    socialIdNo = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("socialSecurityNo".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    socialSecurityNo = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            if ("telephone".equalsIgnoreCase(key) && in.peek() != com.google.gson.stream.JsonToken.NULL) {
                try {
                    telephone = in.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
                continue;
            }
            // Reached only for unknown keys and null values; it discards the value, including any
            // nested object or array under it.
            in.skipValue();
        }
        // Consumes the closing brace, leaving the reader just after this object for the caller.
        in.endObject();
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing PatientInfo and is made
     * through one, e.g. patient.new Idens(); read() never populates it and PatientInfo declares no
     * field of this type.
     */
    public class Idens {

        @SerializedName("idNo")
        public String idNo = "";
        @SerializedName("type")
        public String type = "";

    }

}
