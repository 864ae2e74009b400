package cn.elbefen.declare.data;

/**
 * Payload of a NotifyEvent that carries the sender (an Activity) and its parameters.
 */
public class NotifyEventContentObject {
    private Object view;
    private Object context;

    public NotifyEventContentObject(Object view, Object context) {
        this.view = view;
        this.context = context;
    }

    public Object getView() {
        return view;
    }

    public Object getContext() {
        return context;
    }
}
