/*
 * Holds one card's appointment, doctor, patient and image data, and fills itself by hand from a
 * Gson JsonReader stream rather than through reflection. read walks one JSON object and matches
 * each key to a field, ignoring case. It skips unknown keys and JSON nulls, so those fields keep
 * their starting values. The nested imgList array and patientInfo object are read in place, so the
 * reader must be positioned before the object's opening brace when read is called.
 */
package cn.elbefen.core.Module;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * Field initialisers give non-null defaults that last for any key the JSON leaves out or sends as
 * null: empty strings, 1 for orgId and status, an empty image list and a new patient info.
 */
public class CardInfo {
    //      设置预约日期
    public String appointmentDate = "";
    //      设置预约时段结束时间
    public String appointmentEndTime = "";
    //      设置预约时段开始时间
    public String appointmentStartTime = "";
    //      医生账号Id
    public String doctorId = "";
    //     医生名称
    public String doctorName = "";
    //      订单ID
    public String id = "";
    //      可查看挂号单的地址
    public String address = "";
    //      上传的图片列表
    public ImgList imgList = new ImgList();
    //      会员ID
    public String memberId = "";
    //     门诊系统机构id
    public int orgId = 1;
    //	    门诊系统机构名称
    public String orgName = "";
    //患者账号id
    public String patientId = "";
    //	    设置账单类型id
    public String serviceId = "";
    //	    设置账单类型名称
    public String serviceName = "";
    //	    状态
    public int status = 1;
    //   设置患者备注
    public String patientRemark = "";
    //      设置门诊科室id
    public String tenantDeptId = "";
    //   设置门诊科室名称
    public String tenantDeptName = "";
    //   设置就诊流水号
    public String visitNumber = "";
    //   设置就诊时间
    public String visitTime = "";
    //   疾病名称
    public String diseaseName = "";
    //患者信息
    public PatientInfo patientInfo = new PatientInfo();

    /**
     * Reads one JSON object and leaves the reader just past its closing brace, which lets
     * PageCardList call it again and again inside an array. A repeated key overwrites a scalar
     * field with the last value but appends to imgList. Calling read twice on the same instance
     * also keeps the images from the first call. Example: {"ID":"7","orgId":"3","status":null}
     * sets id to "7" and orgId to 3, because nextInt parses a quoted integer, and leaves status at
     * 1.
     */
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        // Throws IllegalStateException if the next token is not an object, for example when the
        // value is null or an array.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // equalsIgnoreCase lets a key such as "APPOINTMENTDATE" match. The NULL peek sends
            // null values on to the final else, where skipValue consumes them.
            if ("appointmentDate".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.appointmentDate = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("appointmentEndTime".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.appointmentEndTime = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("appointmentStartTime".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.appointmentStartTime = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("doctorId".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.doctorId = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("doctorName".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.doctorName = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("id".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.id = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("address".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.address = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("memberId".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.memberId = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("orgId".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                // nextInt accepts integer numbers or quoted integers. A value like 2.5 or "abc"
                // throws NumberFormatException, which is logged and skipped, leaving orgId at its
                // earlier value.
                try{
                    this.orgId = reader.nextInt();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("orgName".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.orgName = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("patientId".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.patientId = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("serviceId".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.serviceId = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("serviceName".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.serviceName = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            }
            else if ("status".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                // The same int rules as orgId apply: a non-integer status is skipped, and status
                // stays 1 unless an earlier key set it.
                try{
                    this.status = reader.nextInt();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } 
            else if ("patientRemark".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.patientRemark = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            }
            else if ("tenantDeptId".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.tenantDeptId = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if ("tenantDeptName".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.tenantDeptName = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            }
            else if ("visitNumber".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.visitNumber = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if ("visitTime".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.visitTime = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            }else if ("diseaseName".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try{
                    this.diseaseName = reader.nextString();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            }
            else if ("imgList".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                // There is no try here. Elements are appended to the existing imgList through
                // nextString, so a null, object or boolean element throws out of read instead of
                // being skipped.
                reader.beginArray();
                while(reader.hasNext()) {
                    this.imgList.add(reader.nextString());
                }
                // The array must be closed before the next nextName, or the outer loop would read
                // an array element as a key.
                reader.endArray();
            }
            else if ("patientInfo".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                // The nested object goes to PatientInfo.read with the reader at its opening brace.
                // Nothing here catches its exceptions, so any of them ends this read too.
                this.patientInfo.read(reader);
            }
            else {
                // This branch is reached for unknown keys and for any known key whose value is
                // JSON null. skipValue consumes the whole value, including nested objects or
                // arrays.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the caller's reader sits at the next token.
        reader.endObject();
    }
}
