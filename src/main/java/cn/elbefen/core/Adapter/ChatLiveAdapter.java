/*
 * Adapts a list of LiveChat messages for an AdapterView. addrest replaces the whole list and
 * notifies the view. getView renders each entry as a colored sender name followed by the message
 * text, built as HTML markup. Rows reuse their inflated layout through a ChatVideHolder kept in
 * the view's tag.
 */
package cn.elbefen.core.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elbefen.core.Module.livechat.LiveChat;
import cn.elbefen.core.R;

import java.util.ArrayList;
import java.util.List;

public class ChatLiveAdapter extends BaseAdapter {
    private List<LiveChat> mLiveChatList=new ArrayList<>();
    private Context context;
    public ChatLiveAdapter(Context context){
        this.context=context;



    }
    /**
     * Clears the list before adding, so each call replaces the content rather than appending; the
     * passed list's items are added to this adapter's own list.
     */
    public void addrest(List<LiveChat> mLiveChatList){
        this.mLiveChatList.clear();//清除之前跟新的消息，添加新的消息
        this.mLiveChatList.addAll(mLiveChatList);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mLiveChatList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChatVideHolder videHolder;
        if (view==null){
            // Inflated only when no recycled row is supplied; a recycled row gets its cached text
            // views back from the tag.
            view=LayoutInflater.from(context).inflate(R.layout.custom_message_layout,null);
            videHolder=new ChatVideHolder();
            videHolder.user_custom_name_tv=view.findViewById(R.id.user_custom_name_tv);
            videHolder.user_custom_message_tv=view.findViewById(R.id.user_custom_message_tv);
            view.setTag(videHolder);
        }else {
            videHolder=(ChatVideHolder)view.getTag();
        }
        // The separate name view is always hidden because the name is embedded in the formatted
        // message.
        videHolder.user_custom_name_tv.setVisibility(View.GONE);
        String message_live="<font color='#DEEDFF'>"+mLiveChatList.get(i).fromUserName+": </font>回复"
                + "<font color='#FFFFFF'>"
                + mLiveChatList.get(i).message
                + "</font>";
        // The first row's sender name uses one color and every later row uses another, while the
        // message text is the same color in both.
        if (i==0){
             message_live = "<font color='#F7B500'>"
                    + mLiveChatList.get(i).fromUserName
                    + ": </font>"
                    + "<font color='#FFFFFF'>"
                    + mLiveChatList.get(i).message
                    + "</font>";
        }else {
            message_live = "<font color='#FF2A64'>"
                    + mLiveChatList.get(i).fromUserName
                    + ": </font>"
                    + "<font color='#FFFFFF'>"
                    + mLiveChatList.get(i).message
                    + "</font>";
        }
        videHolder.user_custom_message_tv.setText(Html.fromHtml(message_live));
        return view;
    }
    /**
     * Caches a row's two text views so that recycled rows skip findViewById.
     */
    class ChatVideHolder{
       TextView user_custom_name_tv;
        TextView user_custom_message_tv;
    }
}
