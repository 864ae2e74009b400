/*
 * Builds a four-page tabbed screen: tab names come from the preconsultation_list_name string array
 * and the pages are four fragment instances created here, shown in a ViewPager. The pager, the
 * inner TabLayout and the adapter's page titles are wired together so swipes and tabs stay in
 * step. It joins the MVP base through createPresenter, which returns a PreConsultationPresenter.
 * The refresh, load-more, click and load-status callbacks it implements have empty bodies.
 */
package cn.elbefen.core.View.home.preConsultation;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.Fragment.PreConsultation.PreConsultationDepartmentFragment;
import cn.elbefen.core.Fragment.PreConsultation.PreConsultationGroupFragment;
import cn.elbefen.core.Fragment.PreConsultation.PreConsultationOrganizationFragment;
import cn.elbefen.core.Fragment.PreConsultation.PreConsultationPersonFragment;
import cn.elbefen.core.R;
import cn.elbefen.framework.base.CustomTabLayout;
import cn.elbefen.framework.mvp.MvpFrameLayout;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PreConsultationLayout extends MvpFrameLayout<PreConsultationContract.View, PreConsultationContract.Presenter> implements PreConsultationContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener, LoadStatusView.CallBack {
    private CustomTabLayout mTabLayout;
    private ViewPager mHomePageViewPager;

    private List<String> mTabTitle = new ArrayList<>();
    /**
     * Pager order is group, organization, department, person. getItem and getPageTitle index this
     * list and mTabTitle by the same position, so mTabTitle needs at least as many entries as this
     * list holds.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    private PreConsultationGroupFragment preConsultationGroupFragment;
    private PreConsultationOrganizationFragment preConsultationOrganizationFragment;
    private PreConsultationDepartmentFragment preConsultationDepartmentFragment;
    private PreConsultationPersonFragment preConsultationPersonFragment;

    private String deptId = "";

    public PreConsultationLayout(Context context) {
        super(context);
        initViews();
    }

    public PreConsultationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PreConsultationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_preconsultation, this);
        mTabLayout = findViewById(R.id.custom_tabLayout);
        mHomePageViewPager = findViewById(R.id.custom_viewPager);
        String[] mTabArray = getResources().getStringArray(R.array.preconsultation_list_name);
        for (int i = 0; i < mTabArray.length; i++) {
            mTabTitle.add(mTabArray[i]);
        }
        for (int i = 0; i < mTabArray.length; i++) {
            mTabLayout.addTab(mTabArray[i]);
        }
        preConsultationGroupFragment = new PreConsultationGroupFragment();
        preConsultationOrganizationFragment = new PreConsultationOrganizationFragment();
        preConsultationDepartmentFragment = new PreConsultationDepartmentFragment();
        preConsultationPersonFragment = new PreConsultationPersonFragment();
        mFragmentList.add(preConsultationGroupFragment);
        mFragmentList.add(preConsultationOrganizationFragment);
        mFragmentList.add(preConsultationDepartmentFragment);
        mFragmentList.add(preConsultationPersonFragment);

        // A limit equal to the page count, 4, keeps every page alive when off screen, so switching
        // tabs does not rebuild them.
        mHomePageViewPager.setOffscreenPageLimit(mFragmentList.size());
        // The context must be a FragmentActivity, since the adapter uses its support
        // FragmentManager. getItem hands back the fragments built above rather than creating new
        // ones.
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
        // Forwards pager scrolls to the inner TabLayout so its selected tab follows swipes.
        mHomePageViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));
        mTabLayout.setupWithViewPager(mHomePageViewPager);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadStatusRefresh() {

    }

    @Override
    public PreConsultationContract.Presenter createPresenter() {
        // Supplies the presenter that the MVP base attaches to this view.
        return new PreConsultationPresenter();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {
        
    }
}
