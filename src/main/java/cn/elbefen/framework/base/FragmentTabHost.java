package cn.elbefen.framework.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabWidget;

/**
 * The tab host of the main screen, inflated from XML with the platform id tabhost. It is the
 * support library's fragment tab host: setup(activity, fragmentManager, containerId), then one
 * addTab per tab with its fragment class.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The tab strip is looked up in this host, so it is found while its layout is still inflating. */
    @Override
    public TabWidget getTabWidget() {
        return (TabWidget) findViewById(android.R.id.tabs);
    }
}
