/*
 * Opens a share screen that passes an image URL, group id, doctor name, doctor icon and
 * description to a CodeVideoLayout. Callers go through the nested Builder, which packs these five
 * strings into the intent under the class's key constants. onCreate unpacks them with the same
 * constants, so a key's text can change as long as both sides keep using the constant.
 */
package cn.elbefen.core.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.elbefen.core.R;
import cn.elbefen.core.View.home.video.CodeVideoLayout;
import cn.elbefen.uikit.BaseActivity;

public class CodeActivity extends BaseActivity {


    public static final String IMAGEURL = "imageUrl";
    public static final String GRIUPID = "groupid";
    public static final String DOCTORNAME = "dectorname";
    public static final String DOCTORICON = "doctoricon";
    public static final String DESCRIPTTION = "dexcribe";

    private String imageUrl = "";
    private String groupID = "";
    private String doctorName = "";
    private String doctorIcon = "";
    private String description ;

    private CodeVideoLayout code_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_share);
        // getStringExtra returns null for a missing extra, so any value a caller omits replaces
        // the empty-string default with null.
        imageUrl = getIntent().getStringExtra(IMAGEURL);
        groupID = getIntent().getStringExtra(GRIUPID);
        doctorName = getIntent().getStringExtra(DOCTORNAME);
        doctorIcon = getIntent().getStringExtra(DOCTORICON);
        description = getIntent().getStringExtra(DESCRIPTTION);

        code_layout = (CodeVideoLayout)findViewById(R.id.code_layout);
        code_layout.setName(imageUrl,groupID,doctorName,doctorIcon,description);
    }

    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Private, so the screen can only be started through launch; the argument order matches
         * the order setName receives in onCreate.
         */
        private Intent build(String imageUrl, String groupid, String dectorname, String doctoricon, String dexcribe) {
            Intent intent = new Intent(mContext, CodeActivity.class);
            intent.putExtra(IMAGEURL, imageUrl);
            intent.putExtra(GRIUPID, groupid);
            intent.putExtra(DOCTORNAME, dectorname);
            intent.putExtra(DOCTORICON, doctoricon);
            intent.putExtra(DESCRIPTTION, dexcribe);
            // Writes all five values to logcat under the tag groupIDgroupID.
            Log.d("groupIDgroupID",groupid+"===="+imageUrl+"==="+dectorname+"===="+doctoricon+"==="+dexcribe);
            return intent;
        }

        public void launch(String imageUrl,String groupid,String dectorname,String doctoricon,String dexcribe) {
            mContext.startActivity(build(imageUrl,groupid,dectorname,doctoricon,dexcribe));
        }
    }
}
