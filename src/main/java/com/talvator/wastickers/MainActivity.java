/*
 * Launcher activity that only inflates activity_main; the latest and popular fragments in that
 * layout load and show everything.
 */
package com.talvator.wastickers;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher: the popular image above the latest sticker packs.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
