/*
 * Holds a status, similarity, living score and message, all kept as strings.
 */
package cn.elbefen.framework.entity;

public class Facedate {
    public String status;
    public String similarity;
    public String livingScore;
    public String message;
}
