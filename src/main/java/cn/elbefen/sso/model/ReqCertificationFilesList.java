/*
 * Paging parameters for a certification file list request, stored as given with no range checks.
 */
package cn.elbefen.sso.model;

public class ReqCertificationFilesList {
    private int offset;
    private int pagesize;

    public ReqCertificationFilesList(int offset, int pagesize) {
        this.offset = offset;
        this.pagesize = pagesize;
    }
}
