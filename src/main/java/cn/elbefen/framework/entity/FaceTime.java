/*
 * Request data for a face-scan check: the identity number and name, the allowed will types, the
 * default will type, and the address to go to once the scan is done.
 */
package cn.elbefen.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class FaceTime {
    public String idNumber;     // 身份证号(刷脸时必填)
    public String name;         // 姓名(刷脸时必填)
    public List<String> willTypes;     // 意愿集合（至少一个意愿）
    public String willDefaultType;    // 意愿默认选中类型（必须在意愿集合中）
    public String redirectUrl;      // 刷脸完成后跳转的地址

    public FaceTime(String idNumber, String name, String willTypes, String redirectUrl) {
        this.willTypes = new ArrayList<>();
        this.idNumber = idNumber;
        this.name = name;
        this.redirectUrl = redirectUrl;
        // The constructor takes one will type and uses it as both the only list entry and the
        // default, so the rule that the default must be in the list holds.
        this.willTypes.add(willTypes);
        this.willDefaultType = willTypes;
    }
}
