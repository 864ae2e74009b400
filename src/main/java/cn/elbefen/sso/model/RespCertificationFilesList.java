/*
 * One page of certification records, read through getResultList, which returns null if the
 * response lacks the list.
 */
package cn.elbefen.sso.model;

import java.util.List;

/**
 * 认证申请记录 (分页)
 */
public class RespCertificationFilesList {
    private int totalCount;
    private List<RespCertificationFiles> resultList;

    public List<RespCertificationFiles> getResultList() {
        return resultList;
    }
}
