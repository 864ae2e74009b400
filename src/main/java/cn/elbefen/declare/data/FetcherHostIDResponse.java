package cn.elbefen.declare.data;

/**
 * Reply envelope of the tenant-list host for a single entry: {code, msg, data}.
 */
public class FetcherHostIDResponse<T> {
    public int code;
    public String msg;
    public T data;
}
