/*
 * Builds the main screen: a ViewPager of top-level pages linked to a bottom tab host. On
 * construction it restores the logged-in user from SYConfStorage into the login service. It then
 * chooses the page classes and tab titles from that user's doctor type, inflates the layout and
 * wires the pager and tabs so that moving either one moves the other. The chosen arrays are shared
 * by the adapter, the tab setup and both listeners, and a mismatch or load failure falls back to
 * built-in defaults. While attached it listens on EventBus for a request to return to the first
 * page; detaching clears app-wide state and stops the floating video service.
 */
package cn.elbefen.core.View;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import cn.elbefen.core.Adapter.MainFragmentAdapter;
import cn.elbefen.core.Fragment.Home.HomePageFragment;
import cn.elbefen.core.Fragment.Message.ConversationPageFragment;
import cn.elbefen.core.Fragment.Mine.MinePageFragment;
import cn.elbefen.core.Fragment.TabHostFragment;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.AppCorrelationNetUtil;
import cn.elbefen.core.View.common.ItemTabView;
import cn.elbefen.declare.api.IApplication;
import cn.elbefen.declare.api.IResourceService;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.data.SYConfStorage;
import cn.elbefen.framework.base.FragmentTabHost;
import cn.elbefen.framework.trtc.TRTCFloatingVideoService;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.FixedViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragmentLayout extends LinearLayout {

    private FixedViewPager mPager;

    private FragmentTabHost mTabHost;
    private MainFragmentAdapter mMainFragmentAdapter;
    //默认Tab
    private Class[] mMainFragmentsDefault = {HomePageFragment.class, ConversationPageFragment.class, MinePageFragment.class};
    //按类名加载的 Tab
    private Class[] mMainFragments;

    /**
     * Fallback titles. They start as the resource array, initData resets them for each doctor
     * type, and they are used whenever the dynamic set is rejected.
     */
    private String[] mTabNamesDefault;
    /**
     * Titles that are actually shown. Their length must equal the length of mMainFragments, or
     * initSimpleTabHost adds no tabs.
     */
    private String[] mTabNames;
    private Context mContext;
    /**
     * Taken from the application context, which must implement IApplication or the cast in
     * initViews fails.
     */
    private IApplication mIApplication;
    private IResourceService mIResourceService;


    /**
     * Every constructor ends in initViews, so the whole screen, including the async file-URL
     * request, is built as soon as the view is constructed.
     */
    public MainFragmentLayout(Context context) {
        super(context);
        initViews(context);
    }

    public MainFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);

    }

    /**
     * Order matters here. The user must be restored before initData reads doctorType, and the page
     * classes and titles must be chosen before the pager and tabs are built from them. The context
     * is cast to FragmentActivity, so this view works only inside one.
     */
    public void initViews(Context context) {
        mTabNamesDefault = getResources().getStringArray(R.array.main_tab_name);
        mContext = context;
        getSharedPreferencesLogin();
        mIApplication = (IApplication) (context.getApplicationContext());
        mIResourceService = (IResourceService) mIApplication.getResourceService();
        //获取全局文件地址
        AppCorrelationNetUtil.getFileUrl(getContext(), new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                // This runs whenever the request returns, which may be after the layout is built;
                // on failure the global path is left unchanged.
                ApplicationImpl.setGlobalFilePath((String) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        //数据初始化
        initData();
        // The layout has to be inflated before the findViewById calls in initViewPage and
        // initSimpleTabHost.
        inflate(getContext(), R.layout.layout_mainfragment, this);
        // The pager is set up before the tab host, so mTabHost is still null at this point; the
        // page listener reads it only later, when a page is selected.
        initViewPage((FragmentActivity) context);
        initSimpleTabHost((FragmentActivity) context);
        delayInit();
    }

    /**
     * Chooses the tab set from the stored doctorType. Type 1 gives three pages whose classes are
     * loaded by name from a resource array; type 2 gives two pages, messages and mine.
     */
    public void initData() {
        UserInfo mUserInfo = (UserInfo) (ApplicationImpl.getIApplication()).getLoginService().getUserInfo();
        int doctorType = Integer.valueOf(mUserInfo.doctorType);
        if (doctorType == 1) {
            mMainFragmentsDefault = new Class[]{HomePageFragment.class, ConversationPageFragment.class, MinePageFragment.class};
            mTabNamesDefault = getResources().getStringArray(R.array.main_tab_name);
            // The shown titles are hard-coded, while the fallback titles come from
            // R.array.main_tab_name, so the two sets can differ.
            mTabNames = new String[]{"首页", "消息", "我的"};
        }

        if (doctorType == 2) {
            mMainFragmentsDefault = new Class[]{ConversationPageFragment.class, MinePageFragment.class};
            mTabNamesDefault = new String[]{"消息", "我的"};
            mTabNames = new String[]{"消息", "我的"};
        }
        //默认加载动态化类名

        try {
            String[] fragmentClass = mIResourceService.getStringArray(R.array.main_tab_class);

            if (doctorType == 1) {
                fragmentClass = mIResourceService.getStringArray(R.array.main_tab_class);
            }
            if (doctorType == 2) {
                // Type 2 uses the class names of its own defaults, so the lookup below loads the
                // same two classes.
                fragmentClass = new String[]{ConversationPageFragment.class.getName(), MinePageFragment.class.getName()};
            }


            // For type 2 there are 2 titles and 2 names, so both classes load by name. If the type
            // 1 resource array held 4 names against 3 titles, the defaults would be used instead.
            // For any other type mTabNames is not set here; on the first call it is null, the
            // length check throws, and the generic catch picks the defaults.
            if (mTabNames.length != fragmentClass.length) {
                mMainFragments = mMainFragmentsDefault;
                mTabNames = mTabNamesDefault;
            } else {
                mMainFragments = new Class[fragmentClass.length];
                for (int i = 0; i < mTabNames.length; i++) {
                    mMainFragments[i] = Class.forName(fragmentClass[i]);
                }
            }

        } catch (ClassNotFoundException e) {
            // If any one class name fails to load, the whole dynamic set is dropped, not just that
            // entry.
            mMainFragments = mMainFragmentsDefault;
            mTabNames = mTabNamesDefault;
        } catch (Exception e) {
            // Catches every other failure, including the resource lookup, and falls back to the
            // same defaults.
            mMainFragments = mMainFragmentsDefault;
            mTabNames = mTabNamesDefault;
        }
    }

    private void delayInit() {


    }

    /**
     * Builds a fresh UserInfo from stored values and replaces the login service's user with it.
     * Each missing key gives an empty string, except doctorType, which gives "1".
     */
    private void getSharedPreferencesLogin() {

        String displayName = SYConfStorage.getString("KEY_SDK_SY_USER_DISPLAYNAME", "");//登录医生姓名
        String docAccountId = SYConfStorage.getString("KEY_SDK_SY_USER_DOCTORACCOUNTID", "");//登录医生账号ID
        String tenantId = SYConfStorage.getString("KEY_SDK_SY_TENANTID", "");//登录医生 tenantId
        String tenantName = SYConfStorage.getString("KEY_SDK_SY_TENANTNAME", "");//登录医生 tenantName
        String doctorId = SYConfStorage.getString("KEY_SDK_SY_USER_DOCTORID", "");//登录医生ID
        String token = SYConfStorage.getString("KEY_SDK_SY_USER_TOKEN", "");//登录token
        String imSig = SYConfStorage.getString("KEY_SDK_SY_USER_IMSIG", "");//登录imsig
        String livesig = SYConfStorage.getString("KEY_SDK_SY_USER_LIVESIG", "");//登录livesig
        String doctorType = SYConfStorage.getString("KEY_SDK_SY_USER_DOCTORTYPE", "1");//登录医生类型
        UserInfo userInfo = new UserInfo();
        userInfo.displayName = displayName;
        userInfo.docAccountId = docAccountId;
        userInfo.tenantId = tenantId;
        userInfo.tenantName = tenantName;
        userInfo.doctorId = doctorId;
        userInfo.token = token;
        userInfo.imSig = imSig;
        userInfo.liveSig = livesig;
        userInfo.doctorType = doctorType;

        (ApplicationImpl.getIApplication()).getLoginService().setUserInfo(userInfo);

    }


    private void initViewPage(final FragmentActivity activity) {
        mPager = (FixedViewPager) findViewById(R.id.id_view_pager);
        mMainFragmentAdapter = new MainFragmentAdapter(activity.getSupportFragmentManager(), mMainFragments, mTabNames);
        // The offscreen limit set next equals the tab count. With three tabs the limit is 3, more
        // than the two neighbours any page has, so every page stays loaded.
        mPager.setAdapter(mMainFragmentAdapter);

        //限制ViewPage的预加载个数
        mPager.setOffscreenPageLimit(mTabNames.length);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes the pager.
                mTabHost.setCurrentTab(position);

                // Bounds-checks before getItem. onResume is called directly only on the three
                // known page types, so other page classes get no such call on selection.
                if (mMainFragmentAdapter != null && mMainFragmentAdapter.getCount() > position) {
                    Fragment fragment = mMainFragmentAdapter.getItem(position);
                    if (fragment != null) {
                        if (fragment instanceof HomePageFragment) {
                            ((HomePageFragment) fragment).onResume();
                        } else if (fragment instanceof ConversationPageFragment) {
                            ((ConversationPageFragment) fragment).onResume();
                        } else if (fragment instanceof MinePageFragment) {
                            ((MinePageFragment) fragment).onResume();
                        }
                    }

                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Each tab's tag is its page class's simple name; the change listener uses that tag to find
     * the matching pager index.
     */
    private void initSimpleTabHost(FragmentActivity activity) {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(activity, activity.getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);

        //创建 Tab 并添加到 TabHost 里面
        if (this.mMainFragments.length == mTabNames.length) {
            for (int i = 0; i < this.mMainFragments.length; i++) {
                final Class cls = this.mMainFragments[i];
                // Each ItemTabView gets its index and the full title array. The tab's content is
                // the TabHostFragment placeholder, while the real page lives in the pager.
                View itemTabView = new ItemTabView(getContext(), i, mTabNames);
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(cls.getSimpleName()).setIndicator(itemTabView);
                mTabHost.addTab(tabSpec, TabHostFragment.class, null);
                System.out.println("当前的页面" + i + "==" + cls.getSimpleName());
            }
        }

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Finds the pager index by comparing simple names. The loop does not break, so if
                // two classes shared a simple name the last match would win.
                for (int i = 0; i < mMainFragments.length; i++) {
                    if (tabId.equals(mMainFragments[i].getSimpleName())) {
                        mPager.setCurrentItem(i);
                    }
                    System.out.println("当前的页面1" + mMainFragments[i].getSimpleName() + "==" + tabId);

                }

            }
        });
    }

    /**
     * No threadMode is given, so EventBus delivers this on the posting thread, whatever the method
     * name says.
     */
    @Subscribe
    public void onEventMainThread(NotifyEvent event) {
        if ("MSG_REGISTER_SCROLL_TO_HOME".equals(event.getMsg())) {
            //回到首页时重新加载Tab数据
            initData();
            // initData only reassigns the arrays; the adapter and tabs built in initViews are not
            // recreated here.
            if (mPager != null) {
                mPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and unregistered on detach, so events reach this view only while it is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Detaching also runs ApplicationImpl.unInit and stops the floating video service, so
        // removing this view tears down more than the view itself.
        ApplicationImpl.unInit();
        getContext().stopService(new Intent(getContext(), TRTCFloatingVideoService.class));
    }
}
