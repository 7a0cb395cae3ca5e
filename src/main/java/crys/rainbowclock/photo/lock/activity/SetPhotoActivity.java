/*
 * A settings screen that saves two lock-clock options to preferences as soon as the user changes
 * them. An animation switch stores a string under animation_status, and an opacity seek bar stores
 * an int under clock_opacity. onCreate wires both listeners and loads the opacity. onResume sets
 * the switch and status text from the stored string each time the screen returns. Native and
 * interstitial ads follow the isAdVisible resource, and the interstitial is offered on back.
 */
package crys.rainbowclock.photo.lock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rey.material.widget.Switch;

import crys.rainbowclock.photo.lock.R;
import crys.rainbowclock.photo.lock.util.NetworkUtils;
import crys.rainbowclock.photo.lock.util.PreferenceHelper;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SetPhotoActivity extends AppCompatActivity{

    /**
     * Null when ads are disabled or setup throws, so showInterstitialAd checks it before use.
     */
    private InterstitialAd interstitialAd;
    private String logTag = "Lock Settings";
    private NativeExpressAdView nativeAdView;
    Switch animationSwitch;
    TextView statusText;
    DiscreteSeekBar opacitySeekBar;

    private void showInterstitialAd() {
        if(getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        showInterstitialAd();
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_photo_activity);
        if(getResources().getBoolean(R.bool.isAdVisible)) {
            try {
                nativeAdView = findViewById(R.id.adViewNative);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // Without a network the native view is hidden, but an ad load is still requested,
                // and the same request is reused for the interstitial.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    nativeAdView.setVisibility(View.VISIBLE);
                } else {
                    nativeAdView.setVisibility(View.GONE);
                }
                nativeAdView.loadAd(adRequest);
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        animationSwitch = findViewById (R.id.switches_ballon_animation);
        statusText = findViewById (R.id.tv_setting_balloon_animation);
        opacitySeekBar = findViewById (R.id.seekBarOpacity);

        // Each toggle updates the status text and the stored string together, right away.
        animationSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                if (checked) {
                    statusText.setText("Current Status : ON");
                    PreferenceHelper.putString(SetPhotoActivity.this,"animation_status","ONN");
                } else {
                    statusText.setText("Current Status : OFF");
                    PreferenceHelper.putString(SetPhotoActivity.this,"animation_status","OFF");
                }
            }
        });

        // Starts at the saved opacity, or 100 when nothing is saved.
        opacitySeekBar.setProgress (PreferenceHelper.getInt(SetPhotoActivity.this,"clock_opacity", 100));
        opacitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            // Saves on every progress change, including values passed while dragging, not only on
            // release; errors are logged and dropped.
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                try {
                    PreferenceHelper.putInt(SetPhotoActivity.this, "clock_opacity", value);
                } catch (Exception e) {
                    Log.e(logTag, "" + e);
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

    }

    @Override
    public void onDestroy() {
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The native ad is paused before super.onPause and resumed after super.onResume.
     */
    @Override
    public void onPause() {
        if (nativeAdView != null) {
            nativeAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The comparison ignores case and defaults to an empty string, so an unset status shows
        // OFF.
        if(PreferenceHelper.getString(SetPhotoActivity.this,"animation_status","").equalsIgnoreCase("ONN"))
        {
            animationSwitch.setChecked (true);
            statusText.setText("Current Status : ON");
        }
        else
        {
            animationSwitch.setChecked (false);
            statusText.setText("Current Status : OFF");
        }
        if (nativeAdView != null) {
            nativeAdView.resume();
        }
    }
}
