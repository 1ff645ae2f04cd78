/*
 * Shows two message lists as swipeable pages under a tab bar, titled unread and read, with a back
 * button that closes the screen. Both MessageFragment instances are built once in onCreate, and a
 * FragmentPagerAdapter returns them by position. So the fragment array, the title array and the
 * page count must all stay the same length.
 */
package com.sybetec.paiqian.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.ui.fragment.MessageFragment;

public class MessageCenterActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageButton vBack;
    private AppBarLayout appBarLayout;
    private TextView titleTextView;
    private TabLayout vTabLayout;
    private ViewPager vViewPager;

    /**
     * Takes an Activity, so no new-task flag is needed.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MessageCenterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        titleTextView = findViewById(R.id.titleTextView);
        toolbar = findViewById(R.id.toolbar);
        vBack = findViewById(R.id.vBack);
        appBarLayout = findViewById(R.id.appBarLayout);
        vTabLayout = findViewById(R.id.vTabLayout);
        vViewPager = findViewById(R.id.vViewPager);

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first page's fragment is built with 0 and the second with null. Each index matches
        // the title at the same index in the title array.
        final MessageFragment[] fragments = new MessageFragment[]{MessageFragment.newInstance(0), MessageFragment.newInstance(null)};
        final String[] title = new String[]{"未读", "已读"};

        vViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Fixed at 2. A longer array would leave pages never shown, and a shorter one
                // would throw in getItem.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return title[position];
            }
        });

        // With false, the tabs are not rebuilt automatically if the adapter later reports a
        // change. The titles are read from getPageTitle when the tabs are set up.
        vTabLayout.setupWithViewPager(vViewPager, false);


    }

}
