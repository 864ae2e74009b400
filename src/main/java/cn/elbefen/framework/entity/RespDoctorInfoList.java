/*
 * A list of RespDoctorInfo whose element type is fixed by a named class.
 */
package cn.elbefen.framework.entity;

import java.util.ArrayList;

public class RespDoctorInfoList extends ArrayList<RespDoctorInfo>{
}
