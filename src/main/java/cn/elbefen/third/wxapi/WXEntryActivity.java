package cn.elbefen.third.wxapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Only forwards onCreate; it handles no WeChat response and never calls finish.
 */
public class WXEntryActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
