/*
 * Builds a two-page tab view: tab titles come from the teletext_tab_name string array, and the
 * pages are one TeletextWaitFragment and one TeletextCompleteFragment served by a
 * FragmentPagerAdapter. The ViewPager and CustomTabLayout are linked both ways, so swiping and
 * tapping a tab stay in step.
 */
package cn.elbefen.core.View.home.teletext;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.Fragment.Home.TeletextCompleteFragment;
import cn.elbefen.core.Fragment.Home.TeletextWaitFragment;
import cn.elbefen.core.R;
import cn.elbefen.framework.base.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TeletextListLayout extends LinearLayout{

    private CustomTabLayout mTabLayout;
    private ViewPager mHomePageViewPager;
    /**
     * getPageTitle indexes this by page position, so the string array needs at least as many
     * entries as mFragmentList.
     */
    private List<String> mTabTitle = new ArrayList<>();
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    public TeletextListLayout(Context context) {
        super(context);
        initViews();
    }

    public TeletextListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TeletextListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.layout_teletextlist, this);
        mTabLayout = (CustomTabLayout) findViewById(R.id.custom_tabLayout);
        mHomePageViewPager = (ViewPager) findViewById(R.id.custom_viewPager);

        String[] stringArray = getResources().getStringArray(R.array.teletext_tab_name);
        for (int i=0;i<stringArray.length;i++){
            mTabTitle.add(stringArray[i]);
        }

        for (int i=0;i<stringArray.length;i++){
            // One tab per array entry, so the tab count follows the array, not the fragment count.
            mTabLayout.addTab(stringArray[i]);
        }

        mFragmentList.add(new TeletextWaitFragment());
        mFragmentList.add(new TeletextCompleteFragment());

        // A limit equal to the page count keeps both fragments alive rather than recreating them
        // when swiped away.
        mHomePageViewPager.setOffscreenPageLimit(mFragmentList.size());
        // The context must be a FragmentActivity, because its support fragment manager hosts the
        // pages; any other context fails this cast.
        mHomePageViewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()) {
            @Override
            public BaseFragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabTitle.get(position);
            }
        });

        // Swiping the pager updates the selected tab.
        mHomePageViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));
        mTabLayout.setupWithViewPager(mHomePageViewPager);
    }

}
