/*
 * Builds a share poster for a video: a cover image, the doctor's name, icon and description, and a
 * code image fetched from the network. setName fills the visible fields from its arguments and
 * then calls getDate, which passes the stored group id and a fixed path to
 * VideoOnLineUtils.getWeChatUrl and loads the returned file into the code image on success. Every
 * constructor runs initWidget first, and setName needs that to have happened because it writes
 * straight into the views initWidget looks up.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elbefen.core.Module.Video.Code;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.VideoOnLineUtils;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.uikit.utils.LoadImageUtils;

public class CodeVideoLayout extends FrameLayout {

    private ImageView iv_code_share;
    private LinearLayout ll_code_poster;
    private ImageView iv_code_icon;
    private TextView tv_doctor_name;
    private ImageView iv_code_code;
    private TextView tv_doctor_describtion;
    private VideoOnLineCodeShareLayout code_share_layout;
    /**
     * These start empty, while description starts null, until setName overwrites all of them.
     */
    private String imageUrl = "";
    private String groupID = "";
    private String doctorName = "";
    private String doctorIcon = "";
    private String description;

    public CodeVideoLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public CodeVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public CodeVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }

    public void setName(String imageUrl,String groupID,String doctorName,String doctorIcon,String description){
        this.imageUrl = imageUrl;
        // The stored id is sent with a "##" prefix, so an argument of "123" goes out as "##123",
        // while the log line below prints the bare argument.
        this.groupID = "##"+groupID;
        this.doctorName = doctorName;
        this.doctorIcon = doctorIcon;
        this.description = description;
        Log.d("groupIDgroupID1",groupID);
        String path = "pacCommon/wxopen";
        // The radius of 0 is passed to the loader, and bg_video_list is the drawable shown while
        // loading or on failure; the icon below uses the same settings.
        LoadImageUtils.LoadImageInRadius(iv_code_share,imageUrl,0,R.drawable.bg_video_list);
        tv_doctor_name.setText(doctorName);
        LoadImageUtils.LoadImageInRadius(iv_code_icon,doctorIcon,0,R.drawable.bg_video_list);
        tv_doctor_describtion.setText(description);
        // getDate reads the groupID field rather than a parameter, so it must run after the
        // assignment above.
        getDate(path);
    }

    public void initWidget(Context context) {
        inflate(context, R.layout.layout_code_video_share, this);

        iv_code_share = (ImageView) findViewById(R.id.iv_code_share);
        ll_code_poster = (LinearLayout) findViewById(R.id.ll_code_poster);
        iv_code_icon = (ImageView) findViewById(R.id.iv_code_icon);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        iv_code_code = (ImageView) findViewById(R.id.iv_code_code);
        tv_doctor_describtion = (TextView) findViewById(R.id.tv_doctor_describtion);
        code_share_layout = (VideoOnLineCodeShareLayout) findViewById(R.id.code_share_layout);
        // The poster container is handed to the share child layout so that layout can work with
        // it.
        code_share_layout.setLl_code_poster(ll_code_poster);
    }

    public void getDate(String path){
        // onError is empty, so a failed request leaves the code image as it was.
        VideoOnLineUtils.getWeChatUrl(groupID, path, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                Code mCode = (Code)data;
                // The cast assumes the success payload is a Code; the image path is the global
                // file path with the Code's fileId appended directly.
                LoadImageUtils.LoadImageInRadius(iv_code_code,ApplicationImpl.getGlobalFilePath() + mCode.fileId,0,R.drawable.bg_video_list);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }
}
