/*
 * Empty type with no fields or methods.
 */
package cn.elbefen.core.Module.mine;

public class RespSetDoctorPrice {
}
