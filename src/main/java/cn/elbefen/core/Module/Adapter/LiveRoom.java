/*
 * Serializable holder for one live room, identified only by its roomId string.
 */
package cn.elbefen.core.Module.Adapter;

import java.io.Serializable;

public class LiveRoom implements Serializable {
    private static final long serialVersionUID = 2L;

    public String roomId;
}
