package cn.elbefen.declare.data;

import java.util.List;

/**
 * Reply envelope of the tenant-list host, whose data is a list: {code, data: [...]}.
 */
public class FetcherHostResponse<T> {
    public int code;
    public List<T> data;
}
