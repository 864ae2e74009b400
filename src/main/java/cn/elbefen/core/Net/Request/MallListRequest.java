package cn.elbefen.core.Net.Request;

public class MallListRequest {
    /**
     * 1-based page, page size and the search keyword ("" for all).
     */
    public int currentPage = 1;
    public int pageSize = 10;
    public String keyword = "";

    public MallListRequest(int currentPage, int pageSize, String keyword) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.keyword = keyword;
    }
}
