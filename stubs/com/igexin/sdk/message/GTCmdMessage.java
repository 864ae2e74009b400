package com.igexin.sdk.message;

// Stand-in for Getui's GTCmdMessage (com.igexin.sdk.message): the result of a command, told apart
// by its action code (10006 feedback, 10009 set tag, 10010 bind alias, 10011 unbind alias).

import java.io.Serializable;

public class GTCmdMessage implements Serializable {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
