package cn.elbefen.declare.data;

/**
 * Reply envelope of the face-verification endpoints: {code, msg, data}.
 */
public class FetcherFaceResponse<T> {
    public int code;
    public String msg;
    public T data;
}
