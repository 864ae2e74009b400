/*
 * Holds paging and sort settings for listing one author's videos. Results sort by createTime
 * descending unless the fields are changed.
 */
package cn.elbefen.core.Net.Request;

public class AuthorVideoListRequest {
    public String authorId = "";
    public int currentPage = 1;
    public int pageSize = 10;
    public String sortField = "createTime";
    public String sortOrder = "desc";
    public String status = null;
    /**
     * This form leaves status null; only the four-argument constructor sets it.
     */
    public AuthorVideoListRequest(String authorId,int currentPage,int pageSize){
        this.authorId = authorId;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
    public AuthorVideoListRequest(String authorId,int currentPage, int pageSize, String status){
        this.authorId = authorId;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.status = status;
    }
}
