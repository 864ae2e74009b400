/*
 * Holds the full detail of one mall item as public fields, with its SKU entries kept in the inner
 * MallSkuInfo type. Both classes only store values. Their constructors copy each argument into the
 * matching field and run no checks, so null or out-of-range values pass straight through. Any
 * pricing or stock logic must live in the callers.
 */
package cn.elbefen.core.Module.mall;

import java.util.ArrayList;

public class MallDetailInfo {
    public String brandId;//品牌id
    public String businessHours;//service business hours
    public String category1;//商品分类id
    public String category2;//商品分类id
    public String category3;//商品分类id
    public String detail;//商品详情
    public int distributionMethod;//distribution method
    public double distributionPrice;//distribution price
    public String id;//商品id
    public int isCollect;//是否收藏
    public int isUpper;
    public double markingPrice;//划线价格
    public String materialId;//耗材选择:分值id
    public String materialName;//耗材选择:名字
    public int materialNum;//耗材选择:数目
    public int maximumPrice;//最大价格
    public double minimumPrice;//最小价格
    public String name;//商品名称
    public ArrayList<String> pictures;//轮播图/商品详情图片
    public double price;//商品价格
    public int purchaseLimits;//购买限定
    public double recommendedAward;//推荐人奖励
    public int returnedPurchase;//returns and exchange
    public String serviceAddress;//service address
    public String serviceProviderName;//service provider
    /**
     * Each element is an inner-class instance, so it is bound to the MallDetailInfo it was created
     * through.
     */
    public ArrayList<MallSkuInfo> sku;
    public String stockId;//库存id
    public String stockName;//库存名称
    public int stockNum;//库存数量
    public int stockType;//库存类型
    public int totalSalesVolume;//总销量
    public int type;
    public String upperTime;
    public String validity;//validity period
    public int validityType;//有效期类型
    public String sid;
    /**
     * Takes every field except sid, in declaration order, so sid stays null unless it is assigned
     * directly. The pictures and sku lists are stored by reference, not copied, so later changes
     * the caller makes to those lists show through this object.
     */
    public MallDetailInfo(String brandId, String businessHours, String category1, String category2, String category3, String detail, int distributionMethod, double distributionPrice, String id, int isCollect, int isUpper, double markingPrice, String materialId, String materialName, int materialNum, int maximumPrice, double minimumPrice, String name, ArrayList<String> pictures, double price, int purchaseLimits, double recommendedAward, int returnedPurchase, String serviceAddress, String serviceProviderName, ArrayList<MallSkuInfo> sku, String stockId, String stockName, int stockNum, int stockType, int totalSalesVolume, int type, String upperTime ,String validity ,int validityType) {
        this.brandId = brandId;
        this.businessHours = businessHours;
        this.category1 = category1;
        this.category2 = category2;
        this.category3 = category3;
        this.detail = detail;
        this.distributionMethod = distributionMethod;
        this.distributionPrice = distributionPrice;
        this.id = id;
        this.isCollect = isCollect;
        this.isUpper = isUpper;
        this.markingPrice = markingPrice;
        this.materialId = materialId;
        this.materialName = materialName;
        this.materialNum = materialNum;
        this.maximumPrice = maximumPrice;
        this.minimumPrice = minimumPrice;
        this.name = name;
        this.pictures = pictures;
        this.price = price;
        this.purchaseLimits = purchaseLimits;
        this.recommendedAward = recommendedAward;
        this.returnedPurchase = returnedPurchase;
        this.serviceAddress = serviceAddress;
        this.serviceProviderName = serviceProviderName;
        this.sku = sku;
        this.stockId = stockId;
        this.stockName = stockName;
        this.stockNum = stockNum;
        this.stockType = stockType;
        this.totalSalesVolume = totalSalesVolume;
        this.type = type;
        this.upperTime = upperTime;
        this.validity = validity;
        this.validityType = validityType;
    }

    /**
     * A non-static inner class, so Java code can only construct one through an enclosing instance,
     * as in detail.new MallSkuInfo(...). It has no link to the outer fields beyond that reference.
     * Stock and price are plain ints with no bounds enforced here.
     */
    public class MallSkuInfo {
        public String id; //sku库存id
        public String indexes;
        public ArrayList<String> pictures; //sku图片
        public int price; //sku库存商品价格
        public String spuId; //sku商品id
        public int stock;//sku商品库存

        /**
         * Copies each argument as given; the pictures list is kept by reference.
         */
        public MallSkuInfo(String id, String indexes, ArrayList<String> pictures, int price, String spuId, int stock) {
            this.id = id;
            this.indexes = indexes;
            this.pictures = pictures;
            this.price = price;
            this.spuId = spuId;
            this.stock = stock;
        }
    }

}
