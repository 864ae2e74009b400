/*
 * Holds one product recommendation with its count, description, identifiers, display fields,
 * target account and shop token.
 */
package cn.elbefen.core.Net.Request;

public class RecommendedProductRequest {
    public int count = 0;
    public String description = "";
    public String goodsId = "";
    public String groupId = "";
    public String icon = "";
    public String name = "";
    public String price = "";
    public String toAccount = "";
    public String shopToken = "";

    /**
     * Takes nine positional parameters that follow field order. Eight of them are strings, so
     * price travels as text while count is an int, and swapped string arguments still compile.
     */
    public RecommendedProductRequest(int count,String description,String goodsId,String groupId,String icon,String name,String price,String toAccount,String shopToken){
        this.count = count;
        this.description = description;
        this.goodsId = goodsId;
        this.groupId = groupId;
        this.icon = icon;
        this.name = name;
        this.price = price;
        this.toAccount = toAccount;
        this.shopToken = shopToken;
    }
}
