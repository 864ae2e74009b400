package cn.elbefen.framework.base;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elbefen.framework.R;

/**
 * A TabLayout whose tabs carry a title and a corner marker (a count badge). Tabs are added by
 * title in page order; setupWithViewPager makes a tab tap switch the pager, and callers keep the
 * tabs in step with swipes through getTabLayout().
 */
public class CustomTabLayout extends FrameLayout {

    private TabLayout mTabLayout;

    public CustomTabLayout(Context context) {
        super(context);
        initViews();
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_custom_tablayout, this);
        mTabLayout = (TabLayout) findViewById(R.id.custom_tab_inner);
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * Appends a tab with this title and a hidden marker.
     */
    public void addTab(String title) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_tab_item, mTabLayout, false);
        ((TextView) tabView.findViewById(R.id.custom_tab_title)).setText(title);
        tabView.findViewById(R.id.custom_tab_corner_marker).setVisibility(View.GONE);
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabView), mTabLayout.getTabCount() == 0);
    }

    /**
     * Shows text in the marker of tab index; an empty text hides the marker. An index without a
     * tab changes nothing.
     */
    public void setTabCornerMarker(int index, String text) {
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView marker = (TextView) tab.getCustomView().findViewById(R.id.custom_tab_corner_marker);
        if (TextUtils.isEmpty(text)) {
            marker.setText("");
            marker.setVisibility(View.GONE);
        } else {
            marker.setText(text);
            marker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tab tap shows that page. The tabs added with addTab are kept (TabLayout's own
     * setupWithViewPager would rebuild them from the page titles and lose the markers), and the tab
     * of the pager's current page is selected.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        TabLayout.Tab current = mTabLayout.getTabAt(viewPager.getCurrentItem());
        if (current != null && !current.isSelected()) {
            current.select();
        }
    }
}
