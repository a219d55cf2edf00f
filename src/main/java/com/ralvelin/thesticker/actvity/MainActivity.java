/*
 * Main screen of the sticker app. On start it launches a background task that reads sticker packs
 * from the app's content provider, and the task's result replaces the packs list. Six tiles each
 * open ParticularActivity with one pack, chosen by a fixed index into that list. A tap that comes
 * before the list has loaded does nothing. A native banner ad is requested only when the device is
 * connected and online. An interstitial ad is loaded at creation and reloaded after each close, so
 * a tile tap can show it on top of the opened screen.
 */
package com.ralvelin.thesticker.actvity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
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
import com.ralvelin.thesticker.RalveLinProvider;
import com.ralvelin.thesticker.R;
import com.ralvelin.thesticker.TheApp;
import com.ralvelin.thesticker.util.AnalyticsHelper;
import com.ralvelin.thesticker.util.CipherUtil;
import com.ralvelin.thesticker.util.ImagePaths;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Kept in a field so onDestroy can cancel the load if it is still running.
     */
    private PackLoadTask loadTask;
    /**
     * Starts empty, so taps before the load finishes are ignored. onPostExecute replaces the whole
     * list and sets it to null when loading fails, which is why onClick checks for null as well as
     * empty.
     */
    private ArrayList<LoveBeanList> packs = new ArrayList<>();//贴纸包

    public InterstitialAd interstitialAd;//插页广告

    LinearLayout nativeAdView;//横幅广告自定义布局
    NativeBannerAd bannerAd;//横幅广告
    NativeAdLayout nativeAdContainer;//横幅广告容器

    /**
     * Label used for the interstitial's "left" event. onClick sets it to the tile group that last
     * showed the ad, so a later leave event is credited to that group. It starts as the main
     * banner label.
     */
    String eventLabel = AnalyticsHelper.LABEL_MAIN_BANNER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is only added on API 19 (KITKAT) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);

        // The load runs asynchronously, so the click listeners below are live before packs is
        // filled.
        loadTask = new PackLoadTask(this);
        loadTask.execute();//加载贴纸包

        findViewById(R.id.main_banner).setOnClickListener(this);
        findViewById(R.id.main_tit_emoji).setOnClickListener(this);
        findViewById(R.id.main_tit_ross).setOnClickListener(this);
        findViewById(R.id.main_tit_kiss).setOnClickListener(this);
        findViewById(R.id.main_deta_kiss).setOnClickListener(this);
        findViewById(R.id.main_deta_love).setOnClickListener(this);

        //广告条
        try {
            // Both connectivity checks must pass before a banner is requested. Any exception from
            // the checks, the decryption or the ad setup is swallowed by the empty catch, which
            // leaves bannerAd null or unloaded; onDestroy allows for a null bannerAd.
            boolean connected = ConnectionUtils.isConnected(this) &&
                    ConnectionUtils.isOnline(this);
            if (connected){
                // The placement id is stored encrypted and decrypted at runtime. The resulting
                // bytes become a string in the platform's default charset.
                byte[] pid0 = CipherUtil.decrypt("LAHHknEDxKK22YNwNgXBlwA+plbXoIUkyup9yHiiulE=".getBytes(),"YOUR_CIPHER_KEY_","87654321");
                String pid = new String(pid0);
                bannerAd = new NativeBannerAd(this, pid);
                bannerAd.setAdListener(new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_NATIVE_BANNER, AnalyticsHelper.LABEL_MAIN_NATIVE, "error"+adError.getErrorMessage());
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
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_NATIVE_BANNER, AnalyticsHelper.LABEL_MAIN_NATIVE, "load");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_NATIVE_BANNER, AnalyticsHelper.LABEL_MAIN_NATIVE, "left");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_NATIVE_BANNER, AnalyticsHelper.LABEL_MAIN_NATIVE, "show");
                    }
                });
                // load the ad
                bannerAd.loadAd();
            }
        }catch (Exception e){

        }

        //插页广告
        byte[] pid0 = CipherUtil.decrypt("+0UdY0wSYBEU+kNICPI69UugBNgkPf1ZHclpaNtL/2oMXqMChThALEdL9Y3cZUEnpQLFDmhmlsw=".getBytes(),"YOUR_CIPHER_KEY_","87654321");
        // Unlike the banner, the interstitial is created whatever the connectivity and outside the
        // try block.
        String pid = new String(pid0);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(pid);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Reads eventLabel at the moment the user leaves, so the event carries the label
                // of the tile that last showed the ad.
                AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_INTERSTITIAL, eventLabel, "left");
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
                // Requests a new ad after each close. Without this, isLoaded stays false after the
                // first show and onClick would never show the ad again.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        // First request. onClick only shows the ad once isLoaded reports true.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDestroy() {
        // The banner is unregistered from its views and destroyed before the activity's views are
        // torn down.
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd.destroy();
        }
        super.onDestroy();
        // cancel(true) can interrupt the background query. Once the task is cancelled,
        // onPostExecute is not called, so packs is not written after destruction.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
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
     * Reused by every click case; each case overwrites it with a new Intent.
     */
    private Intent intent;

    @Override
    public void onClick(View v) {
        // Each case takes a pack by fixed index in provider order, starts ParticularActivity with
        // it, and then shows the interstitial if one is ready. For example, tapping main_tit_ross
        // sends packs.get(2), the third pack. The label set in a case is the one used for both the
        // "show" and the later "left" event.
        switch (v.getId()){
            case R.id.main_banner:
                if (packs!=null&&!packs.isEmpty()){
                    intent = new Intent(this,ParticularActivity.class);
                    intent.putExtra(AnalyticsHelper.EXTRA_PACK,packs.get(6));
                    startActivity(intent);

                    // The detail screen is started first and the ad is then shown on top of it.
                    if (interstitialAd!=null&&interstitialAd.isLoaded()){
                        interstitialAd.show();
                        eventLabel = AnalyticsHelper.LABEL_MAIN_BANNER;
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_INTERSTITIAL, eventLabel, "show");
                    }
                }
                break;
            case R.id.main_tit_emoji:
                if (packs!=null&&!packs.isEmpty()){
                    intent = new Intent(this,ParticularActivity.class);
                    intent.putExtra(AnalyticsHelper.EXTRA_PACK,packs.get(5));
                    startActivity(intent);
                    if (interstitialAd!=null&&interstitialAd.isLoaded()){
                        interstitialAd.show();
                        eventLabel = AnalyticsHelper.LABEL_MAIN_TITLE;
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_INTERSTITIAL, eventLabel, "show");
                    }
                }
                break;
            case R.id.main_tit_ross:
                if (packs!=null&&!packs.isEmpty()){
                    intent = new Intent(this,ParticularActivity.class);
                    intent.putExtra(AnalyticsHelper.EXTRA_PACK,packs.get(2));
                    startActivity(intent);
                    if (interstitialAd!=null&&interstitialAd.isLoaded()){
                        interstitialAd.show();
                        eventLabel = AnalyticsHelper.LABEL_MAIN_TITLE;
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_INTERSTITIAL, eventLabel, "show");
                    }
                }
                break;
            case R.id.main_tit_kiss:
                if (packs!=null&&!packs.isEmpty()){
                    intent = new Intent(this,ParticularActivity.class);
                    intent.putExtra(AnalyticsHelper.EXTRA_PACK,packs.get(3));
                    startActivity(intent);
                    if (interstitialAd!=null&&interstitialAd.isLoaded()){
                        interstitialAd.show();
                        eventLabel = AnalyticsHelper.LABEL_MAIN_TITLE;
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_INTERSTITIAL, eventLabel, "show");
                    }
                }
                break;
            case R.id.main_deta_love:
                if (packs!=null&&!packs.isEmpty()){
                    intent = new Intent(this,ParticularActivity.class);
                    intent.putExtra(AnalyticsHelper.EXTRA_PACK,packs.get(4));
                    startActivity(intent);
                    if (interstitialAd!=null&&interstitialAd.isLoaded()){
                        interstitialAd.show();
                        eventLabel = AnalyticsHelper.LABEL_MAIN_DETAIL;
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_INTERSTITIAL, eventLabel, "show");
                    }
                }
                break;
            // Sends the same index (3) as main_tit_kiss, but logs under the detail label instead
            // of the title label.
            case R.id.main_deta_kiss:
                if (packs!=null&&!packs.isEmpty()){
                    intent = new Intent(this,ParticularActivity.class);
                    intent.putExtra(AnalyticsHelper.EXTRA_PACK,packs.get(3));
                    startActivity(intent);
                    if (interstitialAd!=null&&interstitialAd.isLoaded()){
                        interstitialAd.show();
                        eventLabel = AnalyticsHelper.LABEL_MAIN_DETAIL;
                        AnalyticsHelper.logEvent(TheApp.context, AnalyticsHelper.EVENT_INTERSTITIAL, eventLabel, "show");
                    }
                }
                break;

        }
    }

    /**
     * 加载贴纸包
     */
    static final class PackLoadTask extends AsyncTask {
        /**
         * A weak reference, so a pending load does not keep a finished activity alive. get()
         * returns null once the activity has been collected.
         */
        private WeakReference<MainActivity> activityRef;

        PackLoadTask(MainActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Returns a pair of (error message, packs) in which exactly one side is non-null. A
         * collected activity, an empty result or any exception gives a message with a null list;
         * success gives a null message with the list.
         */
        private final Pair<String, ArrayList<LoveBeanList>> loadPacks() {
            try {
                Context context = this.activityRef.get();
                if (context == null) {
                    return new Pair<>("could not fetch sticker packs", null);
                } else {
                    // A query with no projection, selection or sort order, so every row the
                    // provider returns is read.
                    Cursor cursor = context.getContentResolver().query(RalveLinProvider.CONTENT_URI, null, null, null, null);
                    Set identifierSet = new HashSet();
                    ArrayList<LoveBeanList> list = ImagePaths.fetchPacks(cursor);
                    for (LoveBeanList pack : list) {
                        if (!identifierSet.contains(pack.identifier)) {
                            identifierSet.add(pack.identifier);
                        }
                    }
                    // A second pass over the list loads each pack's stickers through its context
                    // and stores them on the pack.
                    for (LoveBeanList pack : list) {
                        pack.setStickers(ImagePaths.fetchStickers(context, pack));
                    }
                    // The empty check comes after the sticker pass; with zero packs that loop
                    // simply does nothing.
                    if (list.size() == 0) {
                        return new Pair<>("could not find any packs", null);
                    }
                    return new Pair<>(null, list);
                }
            } catch (Exception exception) {
                return new Pair<>(exception.getMessage(), null);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs on a background thread, so the provider query and sticker reads stay off the
            // main thread.
            return this.loadPacks();
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread. The error message in first is discarded, and second is
            // assigned even when it is null, so a failed load leaves packs null.
            Pair<String, ArrayList<LoveBeanList>> stringListPair = (Pair<String, ArrayList<LoveBeanList>>) o;
            MainActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.packs = stringListPair.second;
            }
        }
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
        nativeAdContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.thefb_native_banner, nativeAdContainer, false);
        // Inflated with attachToRoot false and then added by hand. Each call adds one more ad view
        // to the container.
        nativeAdContainer.addView(nativeAdView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        // The options view is tied to this ad and its layout container.
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdContainer);
        // The slot is cleared first, so only one options view is ever placed at index 0.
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
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when the ad has
        // no call to action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The icon view is passed to the SDK separately. Only the title and the call-to-action
        // button are registered as clickable, not the whole ad view.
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
