package cn.elbefen.declare.data;

/**
 * The JSON envelope of every API reply: {code, errmsg, data}. code 0 means success.
 */
public class FetcherResponse<T> {
    public int code;
    public String errmsg;
    public T data;
}
