/*
 * Plain holder that pairs an item id with its isCollect value, both kept as strings.
 */
package cn.elbefen.core.Module.mall;

public class CollectInfo  {
    public String id;
    public String isCollect;
}
