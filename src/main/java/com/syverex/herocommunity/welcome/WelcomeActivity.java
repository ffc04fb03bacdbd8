package com.syverex.herocommunity.welcome;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.permission.PermissionActivity;

public class WelcomeActivity extends Activity {
    ImageView welcomeBgCircle, welcomeLogo;
    private Handler mHandler = new Handler();
    Runnable myRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        initViews();
        startAnimations();
        // The 3700 ms delay covers the whole animation chain: 3200 ms for the longest parallel
        // animator plus the 500 ms fade-out. The logo has faded before PermissionActivity opens.
        // Calling finish() takes this screen off the back stack.
        mHandler.postDelayed(myRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, PermissionActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3700);

    }

    @Override
    protected void onDestroy() {
        // A screen left or recreated before the delay ends opens nothing.
        mHandler.removeCallbacks(myRunnable);
        super.onDestroy();
    }

    public void initViews() {
        welcomeBgCircle = (ImageView) findViewById(R.id.welcomeBgCircle);
        welcomeLogo = (ImageView) findViewById(R.id.welcomeLogo);
    }

    public void startAnimations() {
        ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(welcomeLogo, "ScaleX", 1f, 1.2f);
        scaleDown1.setDuration(3200);
        scaleDown1.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(welcomeLogo, "ScaleY", 1f, 1.2f);
        scaleDown2.setDuration(3200);
        scaleDown2.setInterpolator(new AccelerateInterpolator());

        // The circle grows to 400 times its size in 2200 ms. It ends 1000 ms before the logo
        // animations in the same set.
        ObjectAnimator scaleDown3 = ObjectAnimator.ofFloat(welcomeBgCircle, "ScaleX", 1f, 400.0f);
        scaleDown3.setDuration(2200);
        scaleDown3.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator scaleDown4 = ObjectAnimator.ofFloat(welcomeBgCircle, "ScaleY", 1f, 400.0f);
        scaleDown4.setDuration(2200);
        scaleDown4.setInterpolator(new AccelerateInterpolator());

        // The logo starts fully transparent and fades in while it scales up.
        ObjectAnimator scaleDown5 = ObjectAnimator.ofFloat(welcomeLogo, "alpha", 0f, 1f);
        scaleDown5.setDuration(3200);
        scaleDown5.setInterpolator(new AccelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleDown1, scaleDown2, scaleDown3, scaleDown4, scaleDown5);

        ObjectAnimator scaleDown6 = ObjectAnimator.ofFloat(welcomeLogo, "alpha", 1f, 0f);
        scaleDown6.setDuration(500);

        AnimatorSet animatorSet2 = new AnimatorSet();
        // The fade-out starts only when the parallel set ends, which is after its longest member
        // at 3200 ms.
        animatorSet2.playSequentially(animatorSet, scaleDown6);
        animatorSet2.start();
    }


}
