/*
 * Holds a tab bar and a ViewPager with two fragment pages, for invited doctors and invited
 * patients. Tab titles come from a string array and go both into the title list used by the pager
 * adapter and into the CustomTabLayout. Pager and tabs are linked in both directions. The MVP base
 * class gets its presenter from createPresenter.
 */
package cn.elbefen.core.View.mine.myinvitation;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.Fragment.Home.InvitationDoctorsFragment;
import cn.elbefen.core.Fragment.Home.InvitationPatientsFragment;
import cn.elbefen.core.R;
import cn.elbefen.framework.base.CustomTabLayout;
import cn.elbefen.framework.mvp.MvpFrameLayout;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyInvitationLayout extends MvpFrameLayout<MyInvitationContract.View, MyInvitationContract.Presenter> implements
        MyInvitationContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        View.OnClickListener, LoadStatusView.CallBack {

    private CustomTabLayout mTabLayout;
    private ViewPager mHomePageViewPager;

    private List<String> mTabTitle = new ArrayList<>();
    private List<BaseFragment> mFragmentList = new ArrayList<>();

    public MyInvitationLayout(Context context) {
        super(context);
        initViews();
    }

    public MyInvitationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyInvitationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_myinvitation, this);
        mTabLayout = (CustomTabLayout)findViewById(R.id.custom_tabLayout);
        mHomePageViewPager = (ViewPager)findViewById(R.id.custom_viewPager);

        // The array must hold at least two entries, one per fragment, or getPageTitle throws
        // IndexOutOfBoundsException.
        String[] data = getResources().getStringArray(R.array.myinvitation_tab_name);
        for (int i = 0; i < data.length; i++) {
            mTabTitle.add(data[i]);
        }
        for (int i = 0; i < data.length; i++) {
            mTabLayout.addTab(data[i]);
        }

        // This order fixes the page order, doctors first, and must match the order of the tab
        // titles.
        mFragmentList.add(new InvitationDoctorsFragment());
        mFragmentList.add(new InvitationPatientsFragment());

        // A limit equal to the page count, here 2, keeps both fragments alive while swiping.
        mHomePageViewPager.setOffscreenPageLimit(mFragmentList.size());//设置缓存的view数量
        // The cast needs the layout to sit in a FragmentActivity; the adapter returns the same
        // fragment instances held in mFragmentList.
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

        //设置ViewPager的事件监听
        mHomePageViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));

        mTabLayout.setupWithViewPager(mHomePageViewPager);
    }

    @Override
    public MyInvitationContract.Presenter createPresenter() {
        // Returns the concrete presenter, whose subscribe adds no subscriptions.
        return new MyInvitationPresenter();
    }

    /**
     * Empty, so this and the listener callbacks below have no effect in this layout.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadStatusRefresh() {

    }
}
