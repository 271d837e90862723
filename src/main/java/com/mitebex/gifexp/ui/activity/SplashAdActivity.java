/*
 * Splash-ad screen that hands its container and skip view to AdSplashShow and reacts to its
 * callbacks. Loading is posted to tvAdGo's message queue, so it runs after initView returns. next
 * is the exit to MainActivity. It runs when no ad is available, or 1.5 s after an ad click if the
 * screen has never been paused, and the hasJump guard stops it from running twice. Back and Home
 * key events are consumed here.
 */
package com.mitebex.gifexp.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalridex.base.AdSplashCallback;
import com.jalridex.base.AdType;
import com.jalridex.show.AdSplashShow;
import com.mitebex.gifexp.R;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.Utils;

@BindLayout(R.layout.activity_splash_ad)
public class SplashAdActivity extends BaseActivity implements AdSplashCallback {
    /**
     * hasJump makes next() open MainActivity at most once. paused is set on pause and is never
     * cleared.
     */
    private boolean paused, hasJump = false;
    private AdSplashShow adSplashShow;
    private TextView tvAdGo;
    private View tvGo2;
    private ViewGroup container;

    @Override
    protected void initView() {
        tvAdGo = findViewById(R.id.tvAdGo);
        tvGo2 = findViewById(R.id.tvGo2);
        container = findViewById(R.id.splash_container);
        TextView tvSplashMsg = findViewById(R.id.tvSplashMsg);
        tvSplashMsg.setText(Utils.getAppLabel(this));
        adSplashShow = new AdSplashShow(this, this);
        loadAd();
    }

    @Override
    public boolean neadAd() {
        // This screen is opened only after SplashActivity's check said an ad is needed, so it
        // always answers true.
        return true;
    }

    @Override
    public void next() {
        if (hasJump) return;
        hasJump = true;
        UiHelper.forActivity(SplashAdActivity.this).setFinishOnStart().startActivity(MainActivity.class);
    }

    @Override
    public void onADClicked(AdType adType) {
        // paused is never cleared, so a pause at any time up to the delayed run, including one
        // caused by the click, skips the jump here.
        HanderUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused ) return;
                next();
            }
        },1500);
    }

    @Override
    public void onADDismissed() {

    }

    @Override
    public void onADPresent(AdType adType) {

    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onNoAD() {
        // With no ad to show, the user goes straight on to MainActivity.
        next();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the event as handled, so the default back handling, which would
        // finish the screen, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void loadAd() {
        tvAdGo.post(new Runnable() {
            @Override
            public void run() {
                adSplashShow.load();
            }
        });
    }

    @Override
    public View showSkip() {
        return tvAdGo;
    }

    @Override
    public ViewGroup showView() {
        return container;
    }
}
