package cn.elbefen.declare.base;

/**
 * Implemented by page layouts; their Activity or Fragment passes its onResume on to them.
 */
public interface IViewStateChangeListener {
    void onResume();
}
