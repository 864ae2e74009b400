package cn.elbefen.declare.data;

/**
 * EventBus message: a name and an optional payload.
 */
public class NotifyEvent {
    private String msg;
    private Object context;

    public NotifyEvent(String msg, Object context) {
        this.msg = msg;
        this.context = context;
    }

    public String getMsg() {
        return msg;
    }

    public Object getContext() {
        return context;
    }
}
