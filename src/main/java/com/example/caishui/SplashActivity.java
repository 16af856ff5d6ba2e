/*
 * Decides at launch whether to show a short splash image or a three-page welcome pager, using the
 * boolean "isSplash" in the "splash" preferences file. On the first run it sets that flag and then
 * builds the pager of SplashFragment pages, and the button on the last page opens MainActivity. On
 * later runs it shows the image and opens MainActivity after two seconds through mHandle. Any
 * pending callbacks on mHandle are dropped in onDestroy.
 */
package com.example.caishui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

/*
 *启动页  3页欢迎界面
 */


public class SplashActivity extends AppCompatActivity {
    private ImageView imageView;
    private ViewPager viewpager;
    private Button ljty;
    private SharedPreferences spf;
    private Handler mHandle = new Handler();
    SplashFragment splashFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme and the no-title feature are set before setContentView, because window
        // features must be requested before content is added.
        setTheme(R.style.AppTheme_NoActionBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        imageView = (ImageView) findViewById(R.id.iv_splash);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ljty = (Button) findViewById(R.id.ljty);

        spf = getSharedPreferences("splash", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();

        // The flag defaults to false, so a fresh install, or cleared data, takes the welcome-pager
        // branch.
        boolean isSplash = spf.getBoolean("isSplash", false);
        if (isSplash) {
            imageView.setVisibility(View.VISIBLE);   //显示启动图
            viewpager.setVisibility(View.GONE);    //不显示viewpager
            // After 2000 ms MainActivity starts and this activity finishes, so pressing back does
            // not return to the splash.
            mHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }, 2000);

        } else {         //3张欢迎图的切换

            imageView.setVisibility(View.GONE);
            viewpager.setVisibility(View.VISIBLE);
            // The flag is committed synchronously before the pager is shown, so the welcome pages
            // appear only once even if the user leaves before pressing the button.
            editor.putBoolean("isSplash", true);
            editor.commit();
            splash();   //第一次进入，显示3页欢迎界面
        }
    }

    private void splash() {

        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Each call builds a new page whose "pos" argument is the adapter position. The
                // field holds only the most recently created page.
                splashFragment = new SplashFragment();
                Bundle bd = new Bundle();
                bd.putInt("pos", position);
                splashFragment.setArguments(bd);
                return splashFragment;
            }


            @Override
            public int getCount() {
                // Three pages, positions 0 to 2, which match the three cases in
                // SplashFragment.initView.
                return 3;
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the last page, so the enter button shows only there and hides
                // again when the user swipes back.
                if (position == 2) {
                    ljty.setVisibility(View.VISIBLE);         //按钮  ljty
                } else {
                    ljty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ljty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so the delayed start of MainActivity cannot
        // run after this activity is destroyed.
        mHandle.removeCallbacksAndMessages(null);
    }
}
