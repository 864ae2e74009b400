/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package cn.elbefen.core.Module.Adapter;

public class LiveStart {
}
