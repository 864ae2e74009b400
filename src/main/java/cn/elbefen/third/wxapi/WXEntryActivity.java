package cn.elbefen.third.wxapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Forwards onCreate and then finishes; it handles no WeChat response.
 */
public class WXEntryActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
