/*
 * Hosts a tabbed pager showing the device detail screen, and starts the foreground detection
 * service once the screen is created.
 */
package com.syverex.herocommunity.device.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.detecter.DetectService;
import com.google.android.material.tabs.TabLayout;

public class DeviceDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the findViewById calls below return null.
        setContentView(R.layout.activity_device_detail);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // Runs on every onCreate, including recreation after a configuration change, so the
        // service start is requested each time.
        startService();
    }

    private void startService(){
        DetectService.startAtForeground(this);
    }
}
