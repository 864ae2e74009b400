/*
 * Reads one patient search hit from a Gson JsonReader by hand, filling seven string fields that
 * default to empty strings. The caller must supply a reader positioned at the start of a JSON
 * object. read consumes exactly that object, which lets SearchDataList call it once per array
 * element.
 */
package cn.elbefen.core.Module.search;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class SearchDataItem {
    public String birthday = "";
    public String idNo = "";
    public String mobile = "";
    public String name = "";
    public String patientId = "";
    public String sex = "";
    public String patientNumber = "";

    /**
     * Keys match case-insensitively, and a later duplicate key overwrites the earlier value. A
     * known key whose value is JSON null fails the peek test and drops to the final branch, where
     * it is skipped, so the field keeps its old value. Example: {"NAME":"A","sex":null,"age":3}
     * sets name to "A", leaves sex as "" and ignores age.
     */
    public void read(JsonReader in) throws IOException, IllegalStateException, NumberFormatException {
        // Throws IllegalStateException if the next token is not the start of an object; this
        // method does not catch it.
        in.beginObject();
        while (in.hasNext()) {
            String nextname = in.nextName();

            if ("birthday".equalsIgnoreCase(nextname) && in.peek() != JsonToken.NULL) {
                try {
                    // nextString also returns a number as its text, so numeric values are
                    // accepted. An object, array or boolean makes it throw without consuming the
                    // value.
                    birthday = in.nextString();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    // Consumes the value that nextString rejected so the loop stays aligned on the
                    // next key. Without it, the following nextName call would fail.
                    in.skipValue();
                }
            } else if ("idNo".equalsIgnoreCase(nextname) && in.peek() != JsonToken.NULL) {
                try {
                    idNo = in.nextString();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    in.skipValue();
                }
            } else if ("patientNumber".equalsIgnoreCase(nextname) && in.peek() != JsonToken.NULL) {
                try {
                    patientNumber = in.nextString();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    in.skipValue();
                }
            } else if ("mobile".equalsIgnoreCase(nextname) && in.peek() != JsonToken.NULL) {
                try {
                    mobile = in.nextString();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    in.skipValue();
                }
            } else if ("name".equalsIgnoreCase(nextname) && in.peek() != JsonToken.NULL) {
                try {
                    name = in.nextString();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    in.skipValue();
                }
            } else if ("patientId".equalsIgnoreCase(nextname) && in.peek() != JsonToken.NULL) {
                try {
                    patientId = in.nextString();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    in.skipValue();
                }
            } else if ("sex".equalsIgnoreCase(nextname) && in.peek() != JsonToken.NULL) {
                try {
                    sex = in.nextString();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    in.skipValue();
                }
            } else {
                // Handles both unknown keys and known keys whose value is null.
                in.skipValue();
            }
        }
        // Leaves the reader just after this object, ready for the next array element or the
        // closing bracket.
        in.endObject();


    }
}
