package cn.elbefen.core.View.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elbefen.core.R;
import cn.elbefen.declare.api.IApplication;
import cn.elbefen.declare.api.IResourceService;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.sso.model.UserInfo;

import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.utils.MessageCustomUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ItemTabView extends FrameLayout {
    public static String TAG = "ItemTabView";
    private IApplication mIApplication;

    private int[] tabResourcesDefault = {R.drawable.tab_home_selector, R.drawable.tab_message_selector, R.drawable.tab_mine_selector};
    private int[] tabResources;
    private String[] mTabNames;
    private IResourceService mIResourceService;
    ImageView tabImg;
    TextView tabName;
    UnreadCountTextView msgPoint;


    public ItemTabView(Context context, int position, String[] tabNames) {
        super(context);
        this.mTabNames = tabNames;
        initViews(position);
    }

    public ItemTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(0);
    }

    public ItemTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(0);
    }

    @DrawableRes
    public int getTabImgId(int position) {
        return tabResources[position];
    }

    public String getTabName(Resources resource, int position) {
        return position >= 0 && position < mTabNames.length ? mTabNames[position] : "";
    }

    private void initViews(int position) {
        inflate(getContext(), R.layout.layout_main_tabviewitem, this);
        mIApplication = (IApplication) getContext().getApplicationContext();
        mIResourceService = mIApplication.getResourceService();
        tabImg = (ImageView) findViewById(R.id.tab_img);
        msgPoint = (UnreadCountTextView) findViewById(R.id.message_point);
        tabName = (TextView) findViewById(R.id.tab_name);
        UserInfo mUserInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        int doctorType = Integer.valueOf(mUserInfo.doctorType);
        if(doctorType==2){
            tabResourcesDefault = new int[]{R.drawable.tab_message_selector, R.drawable.tab_mine_selector};
        }
        try {
            TypedArray arrIcons = mIResourceService.obtainTypedArray(R.array.main_tab_resources);
            if(doctorType==2){
                arrIcons = mIResourceService.obtainTypedArray(R.array.main_tab_resources_yz);
            }
            if (mTabNames.length != arrIcons.length()) {
                tabResources = tabResourcesDefault;
            } else {
                tabResources = new int[arrIcons.length()];
                for (int i = 0; i < tabResources.length; i++) {
                    tabResources[i] = arrIcons.getResourceId(i, R.drawable.tab_home_selector);
                }
            }
        } catch (RuntimeException e) {
            tabResources = tabResourcesDefault;
        }
        loadSkinView(position, false);
    }

    public void loadSkinView(int position, boolean isEventBus) {
        tabImg.setImageResource(getTabImgId(position));
        tabName.setText(getTabName(getResources(), position));
    }

    /*************************************
     * 是否有小红点
     ************************************/
    public void setUnreadFlag() {
        if (null != msgPoint) {
            msgPoint.setVisibility(VISIBLE);
        }
    }
    public void removeUnreadFlag() {
        if (null != msgPoint) {
            msgPoint.setVisibility(GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(NotifyEvent notifyEvent) {
        if (tabName.getText().equals("消息") && "MSG_IM_MESSAGE_UPDATE_UNREAD".equals(notifyEvent.getMsg()) && (notifyEvent.getContext() instanceof Integer)) {
            int count = (int) notifyEvent.getContext();
            if (count > 0) {
                if (null != msgPoint) {
                    msgPoint.setVisibility(VISIBLE);
                    msgPoint.setText(MessageCustomUtil.getCommonUnRead(count));
                }
            } else {
                if (null != msgPoint) {
                    msgPoint.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
