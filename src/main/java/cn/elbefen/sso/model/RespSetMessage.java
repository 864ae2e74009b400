package cn.elbefen.sso.model;

/**
 * Reply of sendToDoctor; only its presence is checked.
 */
public class RespSetMessage {
}
