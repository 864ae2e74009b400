/*
 * Reads a doctor's account and tenant record from a Gson JsonReader stream into public fields that
 * start with non-null defaults. The outer read walks one JSON object and matches each key,
 * ignoring case, against a fixed set of names. It passes the nested internetHospitalConfig object,
 * and each tenantList element, to the read method of the matching inner class, all sharing one
 * reader cursor. Each key is consumed either by its reader or by skipValue. Unknown keys and JSON
 * nulls are skipped and leave the field at its current value, and a caught failure on a scalar key
 * is printed and the value skipped.
 */
package cn.elbefen.core.Module.TitanDoctor;

import cn.elbefen.core.Module.Adapter.DocAccountTenantsInfoAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson uses the named adapter class to convert this type instead of mapping the fields by
 * reflection.
 */
@JsonAdapter(DocAccountTenantsInfoAdapter.class)
public class DocAccountTenantsInfo {

    /**
     * The string fields start as "" rather than null, and read never stores null in them, because
     * a null token is skipped and nextString does not return null.
     */
    public String applyCertId = "";
    public int cerStatus = 1; // 1:空值 2: 医生在DS无账户信息或无证书。3: 账户信息存在DS，但证书存在腾讯CA。4: 账户信息存在DS，但证书存在云服务器, 需要迁移。5: 账户信息存在DS，证书存在DS。
    public String docAccountId = "";
    public String doctorId = "";

    public String groupDomainName = "";
    public String tenantPoolDomainName = "";
    public String fullGroupDomainName = "";
    /**
     * Created up front so read can fill it in place; a missing or null internetHospitalConfig key
     * leaves this object with its defaults rather than null.
     */
    public InternetHospitalConfig internetHospitalConfig = new InternetHospitalConfig();

    public String tenantId = "";
    /**
     * read never clears this list, so each tenantList array it reads, whether from a repeated key
     * or a second read call on the same instance, is appended after the entries already here.
     */
    public List<TenantInfo> tenantList = new ArrayList<>();
    public String tenantName = "";

    /**
     * Expects the reader to be at the start of a JSON object and leaves it just past the matching
     * end. For example, {"TenantId":"t1","tenantName":null,"extra":[1]} sets tenantId to "t1"
     * because names compare ignoring case, keeps tenantName at "", and skips both the null and the
     * unknown array. A later duplicate of a scalar key overwrites the earlier value.
     */
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        String tempPropertyName;
        boolean moveNext;
        reader.beginObject();
        while (reader.hasNext()) {
            tempPropertyName = reader.nextName();
            // Reset for each key. A branch clears it only after it has consumed the value, so the
            // skip below runs for unknown names, JSON nulls and caught failures, and the reader
            // stays aligned on the next name.
            moveNext = true;
            if ("applyCertId".equalsIgnoreCase(tempPropertyName)) {
                try {
                    if (reader.peek() != JsonToken.NULL) {
                        applyCertId = reader.nextString();
                        moveNext = false;
                    }
                } catch (Exception e) {
                    // The exception is printed and swallowed; moveNext is still true, so the value
                    // is skipped and parsing continues with the next key. The other catch blocks
                    // in this file work the same way.
                    e.printStackTrace();
                }
            } else if ("cerStatus".equalsIgnoreCase(tempPropertyName)) {
                try {
                    if (reader.peek() != JsonToken.NULL) {
                        // nextInt also accepts a quoted number, so "cerStatus":"4" yields 4. A
                        // value such as "4.5" or "abc" throws NumberFormatException, which is
                        // caught, and cerStatus keeps its previous value.
                        cerStatus = reader.nextInt();
                        moveNext = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else if ("docAccountId".equalsIgnoreCase(tempPropertyName)) {
                try {
                    if (reader.peek() != JsonToken.NULL) {
                        docAccountId = reader.nextString();
                        moveNext = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else if ("doctorId".equalsIgnoreCase(tempPropertyName)) {
                try {
                    if (reader.peek() != JsonToken.NULL) {
                        doctorId = reader.nextString();
                        moveNext = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("groupDomainName".equalsIgnoreCase(tempPropertyName)) {
                try {
                    if (reader.peek() != JsonToken.NULL) {
                        groupDomainName = reader.nextString();
                        moveNext = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("tenantPoolDomainName".equalsIgnoreCase(tempPropertyName)) {
                try {
                    if (reader.peek() != JsonToken.NULL) {
                        tenantPoolDomainName = reader.nextString();
                        moveNext = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("fullGroupDomainName".equalsIgnoreCase(tempPropertyName)) {
                try {
                    if (reader.peek() != JsonToken.NULL) {
                        fullGroupDomainName = reader.nextString();
                        moveNext = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("tenantId".equalsIgnoreCase(tempPropertyName)) {
                try {
                    if (reader.peek() != JsonToken.NULL) {
                        tenantId = reader.nextString();
                        moveNext = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("tenantName".equalsIgnoreCase(tempPropertyName)) {
                try {
                    if (reader.peek() != JsonToken.NULL) {
                        tenantName = reader.nextString();
                        moveNext = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if ("internetHospitalConfig".equalsIgnoreCase(tempPropertyName)) {
                try {
                    if (reader.peek() != JsonToken.NULL) {
                        // The nested read consumes the whole object. If the value is not an
                        // object, its beginObject throws, the error is printed and the value is
                        // skipped; a failure part way leaves any fields it already set.
                        internetHospitalConfig.read(reader);
                        moveNext = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if ("tenantList".equalsIgnoreCase(tempPropertyName)) {
                TenantInfo tempObject;
                // Unlike the scalar branches, this one has no try/catch. An error inside the
                // array, such as a null element or one that is not an object, makes beginObject
                // throw, and the exception propagates out of read.
                if (reader.peek() != JsonToken.NULL) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // TenantInfo is an inner class, so each new instance is bound to this
                        // DocAccountTenantsInfo as its enclosing object.
                        tempObject = new TenantInfo();
                        tempObject.read(reader);
                        tenantList.add(tempObject);
                    }
                    reader.endArray();
                    moveNext = false;
                }
            }
            if (moveNext) {
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so the caller's reader continues after this object, for
        // example at the next element when the object sits inside an array.
        reader.endObject();
    }

    /**
     * One tenant entry from tenantList. Its read is called once for each array element and follows
     * the same case-insensitive matching and skip rules as the outer read, over five string keys.
     */
    public class TenantInfo {
        public String groupDomainName = "";
        public String tenantPoolDomainName = "";
        public String groupName = "";
        public String medicalInstitutionCode = "";
        public String tenantId = "";

        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            String tempPropertyName;
            boolean moveNext;
            reader.beginObject();
            while (reader.hasNext()) {
                tempPropertyName = reader.nextName();
                moveNext = true;
                if ("groupDomainName".equalsIgnoreCase(tempPropertyName)) {
                    try {
                        if (reader.peek() != JsonToken.NULL) {
                            groupDomainName = reader.nextString();
                            moveNext = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("tenantPoolDomainName".equalsIgnoreCase(tempPropertyName)) {
                    try {
                        if (reader.peek() != JsonToken.NULL) {
                            tenantPoolDomainName = reader.nextString();
                            moveNext = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("groupName".equalsIgnoreCase(tempPropertyName)) {
                    try {
                        if (reader.peek() != JsonToken.NULL) {
                            groupName = reader.nextString();
                            moveNext = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("medicalInstitutionCode".equalsIgnoreCase(tempPropertyName)) {
                    try {
                        if (reader.peek() != JsonToken.NULL) {
                            medicalInstitutionCode = reader.nextString();
                            moveNext = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("tenantId".equalsIgnoreCase(tempPropertyName)) {
                    try {
                        if (reader.peek() != JsonToken.NULL) {
                            tenantId = reader.nextString();
                            moveNext = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (moveNext) {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Filled in place by the outer read. internetCredentialsTenantId is its only field read with
     * nextInt, and it stays 0 when the key is absent or null.
     */
    class InternetHospitalConfig{
        public String externalDispensingSwitch = "";
        public int internetCredentialsTenantId = 0;
        public String storeBusiSwitch = "";
        public String medicalInstitutionCode = "";
        public String groupDomainName = "";

        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            String tempPropertyName;
            boolean moveNext;
            reader.beginObject();
            while (reader.hasNext()) {
                tempPropertyName = reader.nextName();
                moveNext = true;
                if ("externalDispensingSwitch".equalsIgnoreCase(tempPropertyName)) {
                    try {
                        if (reader.peek() != JsonToken.NULL) {
                            externalDispensingSwitch = reader.nextString();
                            moveNext = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("internetCredentialsTenantId".equalsIgnoreCase(tempPropertyName)) {
                    try {
                        if (reader.peek() != JsonToken.NULL) {
                            internetCredentialsTenantId = reader.nextInt();
                            moveNext = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("storeBusiSwitch".equalsIgnoreCase(tempPropertyName)) {
                    try {
                        if (reader.peek() != JsonToken.NULL) {
                            storeBusiSwitch = reader.nextString();
                            moveNext = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("medicalInstitutionCode".equalsIgnoreCase(tempPropertyName)) {
                    try {
                        if (reader.peek() != JsonToken.NULL) {
                            medicalInstitutionCode = reader.nextString();
                            moveNext = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("groupDomainName".equalsIgnoreCase(tempPropertyName)) {
                    try {
                        if (reader.peek() != JsonToken.NULL) {
                            groupDomainName = reader.nextString();
                            moveNext = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (moveNext) {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

}
