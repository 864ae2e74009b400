/*
 * Holds the id of one item to delete; it has no default value.
 */
package cn.elbefen.core.Net.Request;

public class VideoDeleteRequest {
    public String id;
    public VideoDeleteRequest(String id){
        this.id = id;
    }
}
