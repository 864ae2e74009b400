/*
 * Serializable summary of one recommended mall item: its id, name, first picture and two prices.
 */
package cn.elbefen.core.Module.mall;

import java.io.Serializable;

public class RecommendMallInfo implements Serializable{
    public String id; //商品ID
    public double minimumPrice; //最小价格
    public String name; //商品名字
    public String picture; // 商品首图
    public double price;//商品购买价格
    public int isUpper;
    public String createTime = ""; // 创建时间

    /**
     * isUpper is not a parameter, so it stays 0. The empty-string default of createTime is
     * overwritten by whatever is passed, including null.
     */
    public RecommendMallInfo(String id, double minimumPrice, String name, String picture, double price, String createTime) {
        this.id = id;
        this.minimumPrice = minimumPrice;
        this.name = name;
        this.picture = picture;
        this.price = price;
        this.createTime = createTime;
    }
}
