/*
 * Builds a two-page tabbed screen for invitation history, with doctors on the first page and
 * patients on the second. The tab labels come from a string array resource and fill both the
 * custom tab bar and the page titles. Two history fragments are created, each given the same tab
 * layout, and served in that order by a FragmentPagerAdapter. The pager and tab bar are linked
 * both ways, so swipes move the tab and tab taps move the page. The hosting context must be a
 * FragmentActivity, because the adapter is built from its support fragment manager.
 */
package cn.elbefen.core.View.mine.myinvitation.history;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.Fragment.Mine.InvitationDoctorsHistoryFragment;
import cn.elbefen.core.Fragment.Mine.InvitationPatientsHistoryFragment;
import cn.elbefen.core.R;
import cn.elbefen.framework.base.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyInvitationHistoryLayout extends LinearLayout {

    private CustomTabLayout mTabLayout;
    private ViewPager mHomePageViewPager;
    /**
     * Page titles indexed by pager position and read by getPageTitle, so the array resource must
     * have at least as many entries as mFragmentList has fragments (two).
     */
    private List<String> mTabTitle = new ArrayList<>();
    /**
     * The order of this list fixes each page's position, and getCount takes the page count from
     * its size.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>();

    public MyInvitationHistoryLayout(Context context) {
        super(context);
        initViews();
    }

    public MyInvitationHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyInvitationHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_myinvitationhistory, this);
        mTabLayout = (CustomTabLayout) findViewById(R.id.custom_tabLayout);
        mHomePageViewPager = (ViewPager) findViewById(R.id.custom_viewPager);
        // The same array supplies both the tab labels and the adapter's page titles, so both stay
        // in one order.
        String[] string = getResources().getStringArray(R.array.myinvitation_tab_name);
        for (int i = 0; i < string.length; i++) {
            mTabTitle.add(string[i]);
        }
        for (int i = 0; i < string.length; i++) {
            mTabLayout.addTab(string[i]);
        }
        // Doctors are added first (position 0) and patients second (position 1), which matches the
        // tab indexes 0 and 1 that the two history layouts use for their count badges.
        InvitationDoctorsHistoryFragment invitationDoctorsHistoryFragment = new InvitationDoctorsHistoryFragment();
        invitationDoctorsHistoryFragment.setCustomTabLayout(mTabLayout);
        InvitationPatientsHistoryFragment invitationPatientsHistoryFragment = new InvitationPatientsHistoryFragment();
        invitationPatientsHistoryFragment.setCustomTabLayout(mTabLayout);
        mFragmentList.add(invitationDoctorsHistoryFragment);
        mFragmentList.add(invitationPatientsHistoryFragment);
        // A limit equal to the page count (2) keeps both pages alive off screen, so swiping
        // between them does not tear either one down.
        mHomePageViewPager.setOffscreenPageLimit(mFragmentList.size());
        // The cast throws ClassCastException if this view is inflated with a context that is not a
        // FragmentActivity.
        mHomePageViewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity)getContext()).getSupportFragmentManager()) {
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
        // Forwards page scroll and selection events to the inner TabLayout so the highlighted tab
        // follows swipes.
        mHomePageViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));
        // Binding runs last, after the adapter has been set, so the tab bar can read the pager's
        // pages.
        mTabLayout.setupWithViewPager(mHomePageViewPager);
    }
}
