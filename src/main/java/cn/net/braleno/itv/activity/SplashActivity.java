/*
 * Shows a fading splash image and, once the animation ends, opens MainActivity, starts ITVService
 * with "update_type" 1 and finishes itself, so the back key does not return to the splash.
 */
package cn.net.braleno.itv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.service.ITVService;

public class SplashActivity extends Activity implements Animation.AnimationListener {

    @Override
    public void onAnimationEnd(Animation animation) {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        this.startService(new Intent(SplashActivity.this,
                ITVService.class).putExtra("update_type", 1));
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        ImageView appIcon = (ImageView) findViewById(R.id.splash);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.splash_alpha);
        // Keeps the last animation frame on screen until the next activity appears.
        anim.setFillAfter(true);
        anim.setAnimationListener(this);
        appIcon.startAnimation(anim);
    }
}
