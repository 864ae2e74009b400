/*
 * Maps numeric protocol result codes to user-facing messages. The constants hold the codes.
 * switchResult uses reflection to find the constant whose value equals a given code, then loads
 * the string resource named after that constant without its leading prefix. A code with no
 * matching constant or resource shows the RESULT_UNKNOWN string.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

import java.lang.reflect.Field;

public class ProtocolError {

    /**
     * Each name minus its first ten characters, the WPROTOCOL_ prefix, must match a string
     * resource name. Renaming a constant or a resource changes which message switchResult shows.
     */
    public final static int WPROTOCOL_RESULT_EXCEPTION = 0x1002; // 服务器返回异常
    public final static int WPROTOCOL_RESULT_UNKNOWN  = 0x1001; // 未知错误
    public final static int WPROTOCOL_RESULT_SERVERERROR = 0x1003; // 服务器错误

    public final static int WPROTOCOL_RESULT_INVALIDSESSION = 0x1004; // 不存在的sessionid

    public final static int WPROTOCOL_RESULT_USERNOTFOUND = 0x1005; // 不存在的用户

    public final static int WPROTOCOL_RESULT_VERIFYFAILED = 0x1006; // 密码错误

    public final static int WPROTOCOL_RESULT_ACCESSDENIED = 0x1007; // 没有权限

    public final static int WPROTOCOL_RESULT_INVALIDARG  = 0x1008; // 无效参数

    public final static int WPROTOCOL_RESULT_NOWMAINTENANCE  = 0x1009; // 系统正在维护

    public final static int WPROTOCOL_RESULT_TOOACCESS  = 0x100A; // 太多访问

    public final static int WPROTOCOL_RESULT_UNAUTHORIZED  = 0x1801; // 授权失效

    public final static int WPROTOCOL_RESULT_UNSUPPORTED  = 0x1802; // 功能未开启

    /**
     * The file was not found
     */
    public final static int WPROTOCOL_RESULT_FILENOTFOUND  = 0x2001;

    /**
     * The list was not found
     */
    public final static int WPROTOCOL_RESULT_LISTNOTFOUND = 0x2002;

    /**
     * The list was already existed
     */
    public final static int WPROTOCOL_RESULT_LISTEXISTED    = 0x2003;

    /**
     * The channel was not found
     */
    public final static int WPROTOCOL_RESULT_CHANNELNOTFOUND    = 0x2004;



    public final static int WPROTOCOL_RESULT_SRV_RES_OVERFLOW = 0x2100 ;//资源溢出
    public final static int WPROTOCOL_RESULT_PASSWORDERROR = 0x2101;
    public final static int WPROTOCOL_RESULT_ROOMNOTFOUND = 0x2102;

    public final static int WPROTOCOL_RESULT_ROOMOVERFLOW = 0x2103;

    public final static int WPROTOCOL_RESULT_SRVMISMATCH  = 0x2105;//服务模块不匹配不需要接入
    public final static int WPROTOCOL_RESULT_SRVNOTFOUND  = 0x2106;//找不到服务模块

    public final static int WPROTOCOL_RESULT_SRVOVERFLOW = 0x2107;

    public final static int WPROTOCOL_RESULT_USEREXISTED = 0x2108;

    public final static int WPROTOCOL_RESULT_NEEDROOMPASSWORD = 0x2109;

    public final static int WPROTOCOL_RESULT_ROOMLOCKED = 0x210A;

    public final static int WPROTOCOL_RESULT_ROOMOVERTIME = 0x210B;

    public final static int WPROTOCOL_RESULT_ROOMOFF = 0x210C;

    public final static int WPROTOCOL_RESULT_DENYKNOCK = 0x210D;

    public final static int WPROTOCOL_RESULT_MULTIDENYKNOCK = 0x210E;

    public final static int WPROTOCOL_RESULT_SERVERCASFAILED = 0x210F;

    public final static int WPROTOCOL_RESULT_SRVNOSTART  = 0x2110;//服务模块未启动

    public final static int WPROTOCOL_RESULT_SRVSTOPED = 0x2111;//服务模块退出了

    public final static int WPROTOCOL_RESULT_NEEDPAYMENT = 0x2112;//服务模块等待支付

    public final static int WPROTOCOL_RESULT_PRODUCTSRVSTOPED = 0x2113;

    public final static int WPROTOCOL_RESULT_CHAIR_PASSWORD_ERROR = 0x2114;//主持人密码错误

    public final static int WPROTOCOL_RESULT_ROOM_NOT_EXIST = 0x2115;//房间不存在

    public final static int WPROTOCOL_RESULT_USERPWDLOG = 0x2116;//用户以密码的方式使用

    public final static int WPROTOCOL_RESULT_ROOM_NOT_ALLOW_REQUEST_MAIN = 0x2117;//房间不允许请求主讲权限

    public final static int WPROTOCOL_RESULT_ROOM_NUM_NOT_EXIST = 0x2119;//入会码不存在

    public final static int WPROTOCOL_RESULT_APPMISMATCH  = 0x2104;

    public final static int WPROTOCOL_RESULT_INVITE_NUM_OVERDUE = 0x211A;//入会码过期

    public final static int WPROTOCOL_RESULT_NOT_SUPPOTRT_PHONE = 0x211B;//不支持手机

    public final static int WPROTOCOL_RESULT_MEETING_ARRIVE = 0x211C;//达到会议上限

    public final static int WPROTOCOL_RESULT_MEETING_FULL = 0x211D;//会议已满

    /**
     * These three are decimal, not hex. 2001 here is distinct from WPROTOCOL_RESULT_FILENOTFOUND,
     * which is 0x2001, or 8193.
     */
    public final static int WPROTOCOL_RESULT_NET_ERROR = 2001;//网络错误

    public final static int WPROTOCOL_RESULT_CERT_ERROR = 2002;//证书认证失败

    public final static int WPROTOCOL_RESULT_FAIL_GET_ROOM_INFO = 20401;//获取房间信息失败



    /**
     * The file was already existed
     */
    public final static int WPROTOCOL_RESULT_FILEEXISTED    = 0x2008;
    /**
     * The file was over size
     */
    public final static int WPROTOCOL_RESULT_FILEOVERSIZE   = 0x2006;
    /**
     * The file has not been uploaded
     */
    public final static int WPROTOCOL_RESULT_FILENOTUPLOADED = 0x2007;
    /**
     * The file is being uploaded
     */
    public final static int WPROTOCOL_RESULT_FILEUPLOADING  = 0x2005;


    public static String switchResult(Context context, int error) {
        // This is the fallback shown when no constant matches or the matching string resource
        // cannot be found.
        int stringIndex = R.string.RESULT_UNKNOWN;
        Class<ProtocolError> cls = ProtocolError.class;
        // 利用反射转换错误码对应的字符串ID：去掉命名前缀
        for (Field field : cls.getDeclaredFields()) {
            try {
                // No two constants share a value, so at most one field matches, and the order
                // getDeclaredFields returns them in does not change the result.
                if (field.getInt(cls) == error) {
                    Class<R.string> clazz = R.string.class;
                    // substring(10) drops WPROTOCOL_. For example, error 0x2102 matches
                    // WPROTOCOL_RESULT_ROOMNOTFOUND and looks up R.string.RESULT_ROOMNOTFOUND.
                    Field filed = clazz.getDeclaredField(field.getName().substring(10));
                    stringIndex = filed.getInt(clazz);
                    break;
                }
            } catch (Exception e) {
                // A missing resource name is printed and the loop goes on. Since no other field
                // can match, RESULT_UNKNOWN is returned.
                e.printStackTrace();
            }
        }
        // The id is resolved through the given context's resources, so the text follows that
        // context's configuration.
        return context.getResources().getString(stringIndex);
    }
}
