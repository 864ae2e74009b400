/*
 * Feeds a FragmentPagerAdapter with exactly two pages. Page 0 is a ChatVideoFragment that gets
 * liveID, streamName and the VideoHistory through its arguments Bundle; any other position gets an
 * EmptVideoFragment. The adapter also passes messages on: while building page 0 it registers
 * itself through ChatVideoFragment's static setter, and onFragmentShop hands each
 * SystemCusTomMessage to the OnAdapterShopListener set on it.
 */
package cn.elbefen.core.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import cn.elbefen.core.Fragment.video.ChatVideoFragment;
import cn.elbefen.core.Fragment.video.EmptVideoFragment;
import cn.elbefen.core.Module.Adapter.VideoHistory;

import com.tencent.qcloud.tim.uikit.modules.SystemCusTomMessage;

public class VideoChatAdapter extends FragmentPagerAdapter implements ChatVideoFragment.OnFragmentShopListener{

    private String streamName = "";

    private String liveID = "";

    private VideoHistory mVideoHistory;

    private OnAdapterShopListener mOnAdapterShopListener;

    /**
     * With this constructor the stream name and live ID stay empty and the history stays null when
     * page 0 is built.
     */
    public VideoChatAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * getItem reads these fields each time it builds page 0, so they shape every new chat page.
     */
    public VideoChatAdapter(FragmentManager fm, String streamName, String liveID, VideoHistory mVideoHistory) {
        super(fm);
        this.streamName = streamName;
        this.liveID = liveID;
        this.mVideoHistory = mVideoHistory;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            ChatVideoFragment mChatVideoFragment = new ChatVideoFragment();
            fragment = mChatVideoFragment;
            Bundle bundle = new Bundle();
            bundle.putString("liveID", liveID);
            // putSerializable compiles here only because VideoHistory is Serializable; the object
            // travels inside the Bundle under the key mVideoHistory.
            bundle.putSerializable("mVideoHistory", mVideoHistory);
            bundle.putString("streamName", streamName);
            mChatVideoFragment.setArguments(bundle);
            // Registration goes through a static method on ChatVideoFragment, not through the new
            // instance, and runs again each time page 0 is created.
            ChatVideoFragment.setmOnSystemShopListener(this);
        } else {
            EmptVideoFragment mEmptVideoFragment = new EmptVideoFragment();
            fragment = mEmptVideoFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The count is fixed, so positions 0 and 1 are the only ones asked for.
        return 2;
    }

    @Override
    public void onFragmentShop(SystemCusTomMessage mSystemCusTomMessage) {
        // The log shows the listener reference, or the text "null" when none is set.
        Log.d("onVpChatVideoShop2", ""+mOnAdapterShopListener);
        // With no listener set, the message is dropped.
        if (mOnAdapterShopListener != null) {
            mOnAdapterShopListener.onAdapterShop(mSystemCusTomMessage);
        }
    }

    public void setmOnAdapterShopListener(OnAdapterShopListener mOnAdapterShopListener) {
        this.mOnAdapterShopListener = mOnAdapterShopListener;
    }

    public interface OnAdapterShopListener {

        void onAdapterShop(SystemCusTomMessage message);
    }
}
