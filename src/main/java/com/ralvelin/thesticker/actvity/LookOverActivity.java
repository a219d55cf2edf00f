/*
 * Shows one sticker from a pack at full size and lets the user share it to one of up to four
 * installed apps. onCreate reads the pack and position from the intent, loads the image with Glide
 * and fills the share grid. When the device is online and ads are allowed, it also requests a
 * native banner ad, whose views are built in onAdLoaded. Tapping a target copies the sticker asset
 * to external storage and sends it through a FileProvider URI. If write permission is missing, the
 * target is kept in shareTarget and the share runs later from onRequestPermissionsResult, while
 * the lifecycle hooks report to analytics and release the ad.
 */
package com.ralvelin.thesticker.actvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.ralvelin.thesticker.ConnectionUtils;
import com.ralvelin.thesticker.LoveBeanList;
import com.ralvelin.thesticker.R;
import com.ralvelin.thesticker.StickerItem;
import com.ralvelin.thesticker.TheApp;
import com.ralvelin.thesticker.adapter.StickerPreviewAdapter;
import com.ralvelin.thesticker.util.AnalyticsHelper;
import com.ralvelin.thesticker.util.CipherUtil;
import com.ralvelin.thesticker.util.ImagePaths;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class LookOverActivity extends AppCompatActivity
{
    /**
     * This is the only permission checked before writing to external storage, and the same array
     * is passed to the request, so its results come back in this order.
     */
    static final String[] storagePermissions = new String[]
    {
        "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Kept across a permission request, and saved with the instance state, so
     * onRequestPermissionsResult can share to the app that was tapped.
     */
    String shareTarget;
    NativeAdLayout adContainer;
    LinearLayout adView;
    /**
     * Holds the share targets chosen in onCreate, at most four of them; the grid shows them and a
     * click indexes into this list by grid position.
     */
    LinkedList<StickerItem> items;
    /**
     * Set in onCreate from the pack and reused by both share paths (the grid click and the
     * permission result) to find the asset to copy.
     */
    String stickerFolder;
    String stickerName;
    NativeBannerAd bannerAd;
    /**
     * Rebuilt on every share, so no text carries over from an earlier tap.
     */
    StringBuilder shareText;
    private PhotoView photoView;
    private LoveBeanList pack;
    private GridView appGrid;
    private StickerPreviewAdapter appAdapter;
    /**
     * Index of the shown sticker in pack.stickers; it is 0 when the intent carries no position
     * extra.
     */
    private int position;

    /**
     * Copies assets/assetPath/filename to external storage under app_name/assetPath/filename,
     * creating folders as needed. An existing file is overwritten, since FileOutputStream
     * truncates it. Errors are only printed, and null is returned in place of an empty or partly
     * written file.
     */
    public static File copyAssetToStorage(Context context, String assetPath, String filename)
    {

        InputStream assetStream = null;
        try
        {
            // The asset is looked up relative to the assets root as assetPath/filename.
            assetStream = context.getResources().getAssets().open(assetPath + "/" + filename);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        String shareFolderPath = String.valueOf(Environment.getExternalStorageDirectory());
        String appName = context.getString(R.string.app_name);
        // For assetPath "p1" and filename "s.png" the target is <external
        // storage>/<app_name>/p1/s.png; mkdirs creates each missing level.
        File shareDir = new File(shareFolderPath + "/" + appName + "/" + assetPath);
         if (!shareDir.exists()) {
                shareDir.mkdirs();
            }

        File sticker = new File(shareDir, filename);
         // FileOutputStream below also creates a missing file, so this step only pre-creates it.
         if (!sticker.exists())
            {
                try {
                    sticker.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        FileOutputStream toCopyStream = null;
        try
        {
            toCopyStream = new FileOutputStream(sticker);
            int read;
            // Copies in 1024-byte chunks until read returns -1; writing only "read" bytes keeps a
            // short final chunk from being padded.
            byte[] buffer = new byte[1024];
            while ((read = assetStream.read(buffer)) != -1)
            {
                toCopyStream.write(buffer, 0, read);

            }
            toCopyStream.flush();
            // Returning here still runs the finally block, so both streams are closed before the
            // caller gets the file.
            return sticker;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            // Errors while closing are ignored so that one failed close does not hide the copy
            // result.
            try
            {
                if (toCopyStream != null)
                {
                    toCopyStream.close();
                }

                if (assetStream != null)
                {
                    assetStream.close();
                }
            } catch (IOException e)
            {
            }
        }
        // Reached only after an IOException, including FileNotFoundException, was caught and
        // printed.
        return null;
    }

    /**
     * Sends the file with ACTION_SEND and adds a Play Store link to this app as the text extra.
     */
    private void shareImage(String appPackage, File file)
    {
        // A null file from copyAssetToStorage ends the share silently, with no chooser shown.
        if (file == null) return;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (!appPackage.equals(""))
        {
            shareIntent.setPackage(appPackage);
        }

        shareText = new StringBuilder();
        shareText.append("https://play.google.com/store/apps/details?id=");
        shareText.append(getPackageName());

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
        shareIntent.setType("image/*");
        // The authority must match a provider declared for packageName + ".provider"; FileProvider
        // throws IllegalArgumentException when the file lies outside its configured paths.
        Uri uri = FileProvider.getUriForFile(LookOverActivity.this, getPackageName() + ".provider", file);

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(shareIntent, "send..."));
    }

    /**
     * Returns true only when no permission is missing. Below Android M nothing is checked, because
     * permissions are granted at install, so it returns true there, and it also returns true for
     * an empty array.
     */
    public static boolean hasAllPermissions(String[] permissions, Activity activity)
	{
		List<String> lackedPermissions = new ArrayList<String>();
		for (String s : permissions)
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			{
				if (ContextCompat.checkSelfPermission(activity, s) != PackageManager.PERMISSION_GRANTED)
				{
					lackedPermissions.add(s);
				}
			}
		}

		if (lackedPermissions.size() > 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the tapped target after recreation, for example a rotation while the permission
		// dialog is showing.
		if (savedInstanceState != null) shareTarget = savedInstanceState.getString("shareTarget");
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
            // From KitKat on, the status bar is made translucent so the layout can draw beneath
            // it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		setContentView(R.layout.activity_look_over);

        // Collect up to four installed share targets
        CipherUtil cu = new CipherUtil();
        // Keeps the order of allApps and stops scanning once four installed apps are found.
        for (int i = 0; i < cu.allApps.size(); i ++)
        {
            if (CipherUtil.isAppInstalled(this, cu.allApps.get(i).packageName))
            {
                cu.installedApps.add(cu.allApps.get(i));
                if (cu.installedApps.size() >= 4) break;
            }
        }
		// items is the same list object as cu.installedApps, not a copy made here.
		items = cu.installedApps;
		Intent intent = getIntent();
        pack = intent.getParcelableExtra(AnalyticsHelper.EXTRA_PACK);
        // The position must be a valid index into pack.stickers, because it is read directly
        // below.
        position = intent.getIntExtra(AnalyticsHelper.EXTRA_POSITION, 0);

        try
        {
            // An ad is requested only when both checks pass; any exception during decryption or ad
            // setup is swallowed so that the sticker still shows.
            if (ConnectionUtils.isConnected(this) && ConnectionUtils.canLoadAds(this))
            {
                // The bytes returned by CipherUtil.decrypt become the placement id string passed
                // to NativeBannerAd.
                byte[] pid0 = CipherUtil.decrypt("LAHHknEDxKK22YNwNgXBlwA+plbXoIUkyup9yHiiulE=".getBytes(), "YOUR_CIPHER_KEY_", "87654321");
                String pid = new String(pid0);
                bannerAd = new NativeBannerAd(this, pid);
                bannerAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load

                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.AD_EVENT, AnalyticsHelper.AD_KEY, "error" + adError.getErrorMessage());

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Native ad is loaded and ready to be displayed
                        if (bannerAd == null || bannerAd != ad) {
                            // Ignores a callback for any ad other than the current bannerAd.
                            return;
                        }
                        // Inflate Native Banner Ad into Container
                        // The ad views are filled only for an ad that is loaded and not
                        // invalidated. The "load" event below is logged in either case.
                        if (bannerAd.isAdLoaded() && !bannerAd.isAdInvalidated()) {
                        // Unregister last ad
                        bannerAd.unregisterView();

                        // Add the Ad view into the ad container.
                        adContainer = findViewById(R.id.pattcular_banner_ad_container);
                        LayoutInflater inflater = LayoutInflater.from(LookOverActivity.this);
                        // Inflate the Ad view.
                        adView = (LinearLayout) inflater.inflate(R.layout.thefb_native_banner, adContainer, false);
                        // The view is inflated with attachToRoot false to take the container's
                        // layout params, then added explicitly exactly once.
                        adContainer.addView(adView);

                        // Create native UI using the ad metadata.
                        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                        AdOptionsView adOptionsView = new AdOptionsView(LookOverActivity.this, bannerAd, adContainer);
                        // The options container is cleared first so the AdOptionsView is never
                        // stacked twice.
                        adChoicesContainer.removeAllViews();
                        adChoicesContainer.addView(adOptionsView, 0);
                        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
                        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


                        // Setting the Text.
                        nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
                        // INVISIBLE keeps the button's space, so the layout does not shift when
                        // the ad has no call to action.
                        nativeAdCallToAction.setVisibility(
                                bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdTitle.setText(bannerAd.getAdvertiserName());
                        nativeAdSocialContext.setText(bannerAd.getAdSocialContext());
                        sponsoredLabel.setText(bannerAd.getSponsoredTranslation());


                        // Clickable areas.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        // Only the title and the call-to-action button respond to taps; the icon
                        // view is handed over separately as the ad icon.
                        bannerAd.registerViewForInteraction(
                                adView, nativeAdIcon, clickableViews);

                        // The tags tell the ad SDK which role each view plays.
                        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
                        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
                        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
                        }

                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.AD_EVENT, AnalyticsHelper.AD_KEY, "load");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Native ad clicked
                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.AD_EVENT, AnalyticsHelper.AD_KEY, "left");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.AD_EVENT, AnalyticsHelper.AD_KEY, "show");
                    }
                });


                // Request an ad
                bannerAd.loadAd();
            }
        }catch (Exception e)
        {}
        photoView = findViewById(R.id.pic_photo);
        stickerFolder = pack.folder;
        stickerName = pack.stickers.get(position).fileName;

        // The image is loaded asynchronously; DiskCacheStrategy.ALL caches both the source and the
        // resized result.
        Glide.with(LookOverActivity.this).load(ImagePaths.getStickerUri(pack.folder, pack.stickers.get(position).fileName)).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);
		appGrid = findViewById(R.id.main_apps);
		appAdapter = new StickerPreviewAdapter(items, LookOverActivity.this);
        appGrid.setAdapter(appAdapter);
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the permission check so that onRequestPermissionsResult shares to
                // the same app.
                shareTarget = items.get(position).packageName;

                // Below M, or once permission is already held, the share happens at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasAllPermissions(storagePermissions, LookOverActivity.this)) {
                    shareImage(items.get(position).packageName, copyAssetToStorage(LookOverActivity.this, stickerFolder, stickerName));
                } else {
                    // Request code 301; the answer arrives in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(LookOverActivity.this, storagePermissions, 301);
                }
                // The share event is logged on every tap, even while a permission request is still
                // pending; a package not listed here logs nothing.
                switch (items.get(position).packageName) {
                    case "com.facebook.katana":
                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.SHARE_EVENT, AnalyticsHelper.SHARE_EVENT, "Facebook");
                        break;
                    case "com.facebook.orca":
                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.SHARE_EVENT, AnalyticsHelper.SHARE_EVENT, "Messenger");
                        break;
                    case "org.telegram.messenger":
                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.SHARE_EVENT, AnalyticsHelper.SHARE_EVENT, "Telegram");
                        break;
                    case "jp.naver.line.android":
                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.SHARE_EVENT, AnalyticsHelper.SHARE_EVENT, "LINE");
                        break;
                    case "com.skype.raider":
                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.SHARE_EVENT, AnalyticsHelper.SHARE_EVENT, "Skype");
                        break;
                    case "com.viber.voip":
                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.SHARE_EVENT, AnalyticsHelper.SHARE_EVENT, "Viber Messenger");
                        break;
                    case "com.snapchat.android":
                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.SHARE_EVENT, AnalyticsHelper.SHARE_EVENT, "Snapchat");
                        break;
                    case "com.whatsapp":
                        AnalyticsHelper.logEvent(TheApp.instance, AnalyticsHelper.SHARE_EVENT, AnalyticsHelper.SHARE_EVENT, "WhatsApp");
                        break;
                }
            }
        });
        findViewById(R.id.lovepic_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back closes this screen.
                finish();
            }
        });
}

    @Override
    public void onDestroy() {
        // The ad's views are unregistered before the ad is destroyed, and only if an ad was
        // created.
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume, so analytics can track session time.
        MobclickAgent.onPause(this);
    }

    @Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
								 @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any result other than PERMISSION_GRANTED returns without sharing, as does an empty
        // result array from a cancelled request.
        if (grantResults.length == 0) return;
        // Uses the same index into grantResults as into permissions, so each result matches its
        // request.
        for (int i = 0; i < permissions.length; i ++)
        {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) return;
        }

        // Shares to the target saved at tap time, not to a value computed now.
        shareImage(shareTarget, copyAssetToStorage(LookOverActivity.this, stickerFolder, stickerName));
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putString("shareTarget", shareTarget);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }
}
