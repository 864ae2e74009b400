package cn.elbefen.sysdk.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.elbefen.sysdk.R;

/**
 * The launcher: hosts the main tab screen (MainFragmentLayout).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
    }
}
