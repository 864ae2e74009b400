/*
 * Lets the user choose between the default server and a private server address and port. On create
 * it reads the current choice from ServerManager, and on save it writes the choice back. The check
 * box only shows or hides the input rows; nothing is stored until save, which either saves the
 * address and port or clears the user setting, then refreshes the config center feature version
 * and closes. A popup created on first use lists servers used before: picking one fills both
 * fields, and deleting one removes it from ServerManager and shows the list again.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.ServerListPopWindow;

/**
 * 服务器设置：使用默认服务器，或填写（从用过的服务器中选择）私有服务器的地址和端口
 */
public class ServerSettingActivity extends BaseActivity implements View.OnClickListener,
        ServerListPopWindow.ServerListClickListener {

    private CheckBox usePrivateServerCheckBox;
    private LinearLayout serverInputLayout;
    private LinearLayout serverAddressLayout;
    private EditText serverAddressEditText;
    private EditText serverPortEditText;
    /**
     * Null until the list icon is first tapped, then reused for every later show.
     */
    private ServerListPopWindow serverListPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fsmeeting_activity_server_setting);
        Button backButton = findViewById(R.id.btn_back);
        Button saveButton = findViewById(R.id.btn_save);
        usePrivateServerCheckBox = findViewById(R.id.cb_use_private_server);
        serverInputLayout = findViewById(R.id.ll_server_input);
        serverAddressLayout = findViewById(R.id.ll_server_address);
        serverAddressEditText = findViewById(R.id.et_server_address);
        serverPortEditText = findViewById(R.id.et_server_port);
        ImageView serverListImageView = findViewById(R.id.iv_server_list);

        ServerManager serverManager = ServerManager.getInstance();
        boolean isUserSetting = serverManager.isUserServerSetting();
        usePrivateServerCheckBox.setChecked(isUserSetting);
        serverInputLayout.setVisibility(isUserSetting ? View.VISIBLE : View.GONE);
        // With no user setting the address stays empty but the port is prefilled with
        // ServerManager.DEFAULT_PORT, so turning on private mode normally needs only an address.
        if (isUserSetting) {
            serverAddressEditText.setText(serverManager.getCurServerAddress());
            serverPortEditText.setText(serverManager.getCurServerPort());
        } else {
            serverPortEditText.setText(ServerManager.DEFAULT_PORT);
        }

        // Toggling only changes visibility; typed text is kept, so unchecking and checking again
        // restores it, and nothing is stored until save runs.
        usePrivateServerCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                serverInputLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        serverListImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finishWithAnimation();
        } else if (id == R.id.btn_save) {
            save();
        } else if (id == R.id.iv_server_list) {
            showServerList();
        }
    }

    private void save() {
        AndroidUiHelper.hideKeyBoard(this, serverAddressEditText);
        // Validation applies only in private mode: an address of only spaces trims to empty, shows
        // the empty-address toast and returns without saving or closing.
        if (usePrivateServerCheckBox.isChecked()) {
            String address = serverAddressEditText.getText().toString().trim();
            String port = serverPortEditText.getText().toString().trim();
            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(port)) {
                ToastUtils.shortToast(R.string.server_address_empty);
                return;
            }
            ServerManager.getInstance().saveServerToGlobalAndLocal(address, port);
        } else {
            ServerManager.getInstance().clearUserServerSetting();
        }
        // 换了服务器，重新获取配置中心的设置
        ConfigModel.getInstance().freshFeatureVersion();
        ToastUtils.shortToast(R.string.save_success);
        finishWithAnimation();
    }

    private void showServerList() {
        if (serverListPopWindow == null) {
            // 弹出框的宽度取自输入行，所以在界面显示后再创建
            serverListPopWindow = new ServerListPopWindow(this, serverAddressLayout);
            serverListPopWindow.setServerListItemClickListener(this);
        }
        // The list is fetched from ServerManager on every show, so servers saved or deleted since
        // the last show appear correctly.
        serverListPopWindow.showAtTopLeftWithTargetView(ServerManager.getInstance().getServerList());
    }

    @Override
    public void onServerListItemClick(String serverAddress, String serverPort) {
        // Only fills the fields; the chosen server is stored only when save is tapped with the
        // check box on.
        serverAddressEditText.setText(serverAddress);
        serverPortEditText.setText(serverPort);
    }

    @Override
    public void onDeleteButtonClick(ServerParam serverParam) {
        // serverListPopWindow is non-null here because this activity registers as listener only on
        // the popup it creates in showServerList; showing again with a fresh list reflects the
        // deletion at once.
        ServerManager.getInstance().deleteServerFromList(serverParam);
        serverListPopWindow.showAtTopLeftWithTargetView(ServerManager.getInstance().getServerList());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 handles only the first press of a held key, and returning true stops
        // the default back handling so the custom exit animation is used.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithAnimation() {
        // The transition is overridden right after finish so the screens slide with the app's
        // animations instead of the system default.
        finish();
        overridePendingTransition(R.anim.fsmeeting_activity_translate8, R.anim.fsmeeting_activity_translate7);
    }
}
