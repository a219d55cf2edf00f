/*
 * Shows the stickers of one pack, received as a Parcelable intent extra, in a three-column grid.
 * Tapping a sticker opens LookOverActivity with the pack and the tapped position, and then shows
 * an interstitial ad if one is loaded. A native banner ad is requested only when the device is
 * connected and online, and it is inflated into this screen's container once loaded. The
 * interstitial is created unconditionally and reloaded after every close. The back button finishes
 * the activity.
 */
package com.ralvelin.thesticker.actvity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralvelin.thesticker.ConnectionUtils;
import com.ralvelin.thesticker.LoveBeanList;
import com.ralvelin.thesticker.R;
import com.ralvelin.thesticker.TheApp;
import com.ralvelin.thesticker.adapter.StickerListAdapter;
import com.ralvelin.thesticker.util.AnalyticsHelper;
import com.ralvelin.thesticker.util.CipherUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ParticularActivity extends AppCompatActivity {

    /**
     * Read from the intent extra in onCreate and passed unchanged to the adapter and to
     * LookOverActivity.
     */
    LoveBeanList pack;//数据贴纸包

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private StickerListAdapter adapter;

    public InterstitialAd interstitialAd;//插页广告

    LinearLayout nativeAdView;//横幅广告自定义布局
    NativeBannerAd bannerAd;//横幅广告
    NativeAdLayout nativeAdContainer;//横幅广告容器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status bar flag is only added on API 19 (KITKAT) and above.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_particular);
        pack = getIntent().getParcelableExtra(AnalyticsHelper.EXTRA_PACK);//点击获取当前贴纸包
        // The 3 sets the number of columns in the grid.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView = findViewById(R.id.pattcular_recy);
        recyclerView.setLayoutManager(layoutManager);
        // Adds the fixed left and bottom gaps defined by SpacingDecoration.
        recyclerView.addItemDecoration(new SpacingDecoration());
        adapter = new StickerListAdapter(getLayoutInflater(), this, pack);
        recyclerView.setAdapter(adapter);
        // Assigned after setAdapter; the adapter calls this listener when a sticker is tapped.
        adapter.listener = new StickerListAdapter.OnStickerClickListener() {
            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent(ParticularActivity.this, LookOverActivity.class);
                intent.putExtra(AnalyticsHelper.EXTRA_PACK, pack);
                // i is the tapped item's position within the pack's stickers.
                intent.putExtra(AnalyticsHelper.EXTRA_POSITION, i);
                startActivity(intent);

                // The new screen is started first and the ad is shown on top of it; the "show"
                // event always uses the particular-screen label.
                if (interstitialAd!=null&&interstitialAd.isLoaded()){
                    interstitialAd.show();
                    AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_INTERSTITIAL, AnalyticsHelper.LABEL_PARTICULAR, "show");
                }
            }
        };
        findViewById(R.id.pattcular_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //广告条
        try {
            // Both connectivity checks must pass. Any exception from the checks, the decryption or
            // the ad setup is swallowed by the empty catch, leaving bannerAd null or unloaded.
            boolean connected = ConnectionUtils.isConnected(this) &&
                    ConnectionUtils.isOnline(this);
            if (connected){
                // Uses the same encrypted placement string as the main screen's banner, decrypted
                // at runtime.
                byte[] pid0 = CipherUtil.decrypt("LAHHknEDxKK22YNwNgXBlwA+plbXoIUkyup9yHiiulE=".getBytes(),"YOUR_CIPHER_KEY_","87654321");
                String pid = new String(pid0);
                bannerAd = new NativeBannerAd(this, pid);
                bannerAd.setAdListener(new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_NATIVE_BANNER, AnalyticsHelper.LABEL_PARTICULAR_NATIVE, "error"+adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ignores the callback if the banner has been cleared or if it is for an
                        // ad object other than the current one.
                        if (bannerAd == null) {
                            return;
                        }
                        if (bannerAd != ad) {
                            return;
                        }
                        // Inflate Native Banner Ad into Container
                        inflateAd(bannerAd);
                        // The load event is logged only after the ad has been put into the layout.
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_NATIVE_BANNER, AnalyticsHelper.LABEL_PARTICULAR_NATIVE, "load");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_NATIVE_BANNER, AnalyticsHelper.LABEL_PARTICULAR_NATIVE, "left");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_NATIVE_BANNER, AnalyticsHelper.LABEL_PARTICULAR_NATIVE, "show");
                    }
                });
                // load the ad
                bannerAd.loadAd();
            }
        }catch (Exception e){

        }

        //插页广告
        byte[] pid0 = CipherUtil.decrypt("+0UdY0wSYBEU+kNICPI69UugBNgkPf1ZHclpaNtL/2oMXqMChThALEdL9Y3cZUEnpQLFDmhmlsw=".getBytes(),"YOUR_CIPHER_KEY_","87654321");
        // Created outside the try block and whatever the connectivity.
        String pid = new String(pid0);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(pid);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Always logged under the particular-screen label.
                AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_INTERSTITIAL, AnalyticsHelper.LABEL_PARTICULAR, "left");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests a new ad after each close so the next sticker tap can show one;
                // otherwise isLoaded stays false after the first show.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Gives each cell 20 pixels on its left and bottom and nothing on the top or right. In the
     * three-column grid, every cell is therefore shifted right by 20 px and rows are separated by
     * 20 px.
     */
    public final class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 20;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.bottom = spacing;
        }
    }

    @Override
    public void onDestroy() {
        // The banner is unregistered and destroyed before the activity's views are torn down;
        // bannerAd can be null when no banner was requested.
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking; onPause here is paired with onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 写入banner广告
     * @param ad       f/b 横幅广告
     */
    private void inflateAd(NativeBannerAd ad) {
        // Returns without touching the layout if the ad is null, not loaded, or invalidated.
        if (ad == null || !ad.isAdLoaded() || ad.isAdInvalidated()) {
            return;
        }
        // Clears any earlier view registration before the ad is bound to newly inflated views.
        ad.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = findViewById(R.id.pattcular_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.thefb_native_banner, nativeAdContainer, false);
        // Inflated with attachToRoot false and then added by hand; each call adds one more ad view
        // to the container.
        nativeAdContainer.addView(nativeAdView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdContainer);
        // The slot is cleared first, so only one options view is placed at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE, so the button keeps its space when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // to the SDK separately.
        ad.registerViewForInteraction(
                nativeAdView,
                nativeAdIconView,
                clickableViews);

        // Optional: tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

}
