/*
 * Holds a search keyword and string paging values. The constructor's fuzzyPara argument becomes
 * keyword.
 */
package cn.elbefen.core.Net.Request;

public class SearchDataRequest {
    public String keyword = "";
    public String offset = "";
    public String pagesize = "";

    public SearchDataRequest(String fuzzyPara,String offset,String pagesize){
        this.keyword = fuzzyPara;
        this.offset = offset;
        this.pagesize = pagesize;
    }
}
