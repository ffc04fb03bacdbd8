/*
 * Shows a splash screen that animates a logo and a background circle, then opens the permission
 * screen and closes itself after a fixed delay. onCreate sets the layout, binds the two image
 * views, starts the animation and posts a delayed Runnable to the handler, and onDestroy removes
 * that Runnable. initViews must run before startAnimations, because the animators target the views
 * it binds.
 */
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
    /**
     * Built while the activity is constructed, so it posts to the main thread's looper and the
     * Runnable runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Kept in a field so onDestroy can cancel the same pending navigation.
     */
    Runnable myRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        initViews();
        startAnimations();
        // The delay is 3700 ms: the logo animators in the parallel phase last 3200 ms, and the 500
        // ms fade-out follows. So navigation fires just as the fade-out ends.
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
        welcomeBgCircle = findViewById(R.id.welcomeBgCircle);
        welcomeLogo = findViewById(R.id.welcomeLogo);
    }

    public void startAnimations() {
        ObjectAnimator logoScaleX = ObjectAnimator.ofFloat(welcomeLogo, "ScaleX", 1f, 1.2f);
        logoScaleX.setDuration(3200);
        logoScaleX.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator logoScaleY = ObjectAnimator.ofFloat(welcomeLogo, "ScaleY", 1f, 1.2f);
        logoScaleY.setDuration(3200);
        logoScaleY.setInterpolator(new AccelerateInterpolator());

        // The circle reaches 400 times its size at 2200 ms, a second before the logo animations
        // end.
        ObjectAnimator circleScaleX = ObjectAnimator.ofFloat(welcomeBgCircle, "ScaleX", 1f, 400.0f);
        circleScaleX.setDuration(2200);
        circleScaleX.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator circleScaleY = ObjectAnimator.ofFloat(welcomeBgCircle, "ScaleY", 1f, 400.0f);
        circleScaleY.setDuration(2200);
        circleScaleY.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator logoFadeIn = ObjectAnimator.ofFloat(welcomeLogo, "alpha", 0f, 1f);
        logoFadeIn.setDuration(3200);
        logoFadeIn.setInterpolator(new AccelerateInterpolator());

        AnimatorSet growAndFadeIn = new AnimatorSet();
        growAndFadeIn.playTogether(logoScaleX, logoScaleY, circleScaleX, circleScaleY, logoFadeIn);

        // No interpolator is set here, so the fade-out uses the animator's default timing.
        ObjectAnimator logoFadeOut = ObjectAnimator.ofFloat(welcomeLogo, "alpha", 1f, 0f);
        logoFadeOut.setDuration(500);

        AnimatorSet growThenFadeOut = new AnimatorSet();
        // The fade-out starts only after the whole parallel set finishes, at 3200 ms, and ends at
        // 3700 ms.
        growThenFadeOut.playSequentially(growAndFadeIn, logoFadeOut);
        growThenFadeOut.start();
    }


}
