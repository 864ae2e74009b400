/*
 * Turns a pre-consultation event into an H5 page shown in WebViewActivity. onCreate reads the chat
 * info and department id from the intent and registers on the default EventBus, and onDestroy
 * unregisters. A NotifyEvent with the message "MSG_TYPE_PRECONSULTATION" and a PreConsultationInfo
 * payload becomes a router path for the web view.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.elbefen.core.Module.preConsultation.PreConsultationInfo;
import cn.elbefen.core.R;
import cn.elbefen.core.View.home.preConsultation.PreConsultationLayout;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.uikit.BaseActivity;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PreConsultatioinActivity extends BaseActivity {
    private PreConsultationLayout id_PreConsultationLayout;

    private ChatInfo chatInfo;

    private String deptId;

    /**
     * Returns the "deptId" extra: null before onCreate runs or when the intent has none.
     */
    public String getDeptId() {
        return deptId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_consultation);
        id_PreConsultationLayout = findViewById(R.id.id_PreConsultationLayout);
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        deptId = getIntent().getStringExtra("deptId");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(NotifyEvent event) {
        if ("MSG_TYPE_PRECONSULTATION".equals(event.getMsg())) {
            Object object = event.getContext();
            if (object != null && object instanceof PreConsultationInfo) {
                PreConsultationInfo info = (PreConsultationInfo) object;
                // Every value goes through enc and isView is left empty. chatInfo must have come
                // from the "chatInfo" extra for this path to be built.
                String url = String.format("/h5/preconsultation?groupId=%s&questionId=%s&questionName=%s&toAccount=%s&visitNumber=%s&isView=%s&templateId=%s", enc(chatInfo.getId()), enc(info.questionId),
                        enc(info.name), enc(chatInfo.getPatientId()), enc(chatInfo.getVisitNumber()), "", enc(info.id));
                Intent intent = new Intent(PreConsultatioinActivity.this, WebViewActivity.class);
                intent.putExtra("router", url);
                startActivityForResult(intent, 34);
            }
        }
    }

    static String enc(Object value) {
        // Only ASCII is encoded: names such as Chinese text stay as they are.
        StringBuilder out = new StringBuilder();
        // String.valueOf turns null into the four letters "null", which are sent as they are.
        // ASCII text such as "a b&c" becomes "a%20b%26c".
        for (char c : String.valueOf(value).toCharArray()) {
            out.append(c < 0x80 ? Uri.encode(String.valueOf(c)) : String.valueOf(c));
        }
        return out.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 34 from the web page closes this screen as well.
        if (resultCode == 34) {
            finish();
        }
    }
}
