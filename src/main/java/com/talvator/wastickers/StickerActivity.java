/*
 * Shows one sticker pack, read from the Firestore "stickers" collection by the id in the "sticker"
 * intent extra, and offers a button to add it. Banner and interstitial ads start loading in
 * onCreate, before the pack arrives. When the document loads, the success callback fills the
 * title, creator and icon, lists the pack's .webp asset files into the grid, and decides the
 * button's label and whether it is enabled. A tap either opens the store listing for an outdated
 * pack or goes through AddStickerToWhatsapp, with the interstitial possibly shown first.
 */
package com.talvator.wastickers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talvator.wastickers.adapters.GridViewAdapter;
import com.talvator.wastickers.models.Sticker;
import com.talvator.wastickers.utils.WhitelistCheck;

import java.io.File;
import java.util.ArrayList;

public class StickerActivity extends Activity {

    interface DownloadCallbacks {
        void onPostExecute(String result);
    }

    private ImageView stickerImage;
    private TextView stickerTitle;
    private TextView stickerCreator;
    private Button stickerButton;
    private GridView gridView;
    private AdView stickerAdview;
    private InterstitialAd mInterstitialAd;
    /**
     * Set to true the first time the interstitial is shown, so later taps in this activity
     * instance skip the ad and add the pack directly.
     */
    private boolean onlyOnceAd = false;
    /**
     * Filled in the Firestore callback with asset paths of the form "identifier/file.webp", then
     * handed to the grid adapter.
     */
    private ArrayList<String> gridArray = new ArrayList<>();
    private FirebaseFirestore stickerDB;
    private DownloadCallbacks mCallbacks;

    public static final String EXTRA_STICKER_PACK_DATA = "sticker_pack";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker);

        //INTERSTICIAL
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit must be set before requestNewInterstitial calls loadAd on this same object.
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        requestNewInterstitial();

        //BANNER
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        // Captured as final so the anonymous Firestore listener below can read the strings.
        final Resources res = getApplicationContext().getResources();

        stickerDB = FirebaseFirestore.getInstance();
        stickerTitle = findViewById(R.id.sticker_title);
        stickerImage = findViewById(R.id.sticker_image);
        stickerButton = findViewById(R.id.button_add_sticker);
        stickerCreator = findViewById(R.id.sticker_creator);
        gridView = findViewById(R.id.sticker_images);
        stickerAdview = findViewById(R.id.adView);

        // Must run after stickerAdview is looked up above, because it calls loadAd on that field.
        requestNewAdview();

        String stickerIdentifier = getIntent().getStringExtra("sticker");
        // The button stays disabled until the document arrives. Only the outdated and
        // not-installed branches enable it again, so an installed pack keeps a disabled button.
        stickerButton.setEnabled(false);

        stickerDB.collection("stickers").document(stickerIdentifier).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                final Sticker sticker = documentSnapshot.toObject(Sticker.class);
                // A missing document converts to null; the button then stays disabled.
                if (sticker == null) {
                    return;
                }
                stickerTitle.setText(sticker.getTitle());
                stickerCreator.setText(res.getString(R.string.creator_sticker,sticker.getAuthor()));

                final boolean isWhitelisted = WhitelistCheck.isWhitelisted(getApplicationContext(), sticker.getIdentifier());

                // Outdated is checked first, so an outdated pack shows the update label even if it
                // is also whitelisted.
                if (sticker.isOutdated(getApplicationContext())) {
                    stickerButton.setText(res.getString(R.string.app_outdated));
                    stickerButton.setBackgroundColor(getResources().getColor(R.color.colorOutdated));
                    stickerButton.setEnabled(true);
                } else if (isWhitelisted) {
                    stickerButton.setText(res.getString(R.string.sticker_installed));
                    stickerButton.setTextColor(getResources().getColor(R.color.colorWhite));
                    stickerButton.setBackgroundColor(getResources().getColor(R.color.colorAlreadyInstalled));
                } else {
                    stickerButton.setEnabled(true);
                }

                // Reads isOutdated again at tap time instead of reusing the earlier result, so the
                // branch follows the pack's current state.
                stickerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sticker.isOutdated(getApplicationContext())) {
                            final String appPackageName = getPackageName();
                            // Tries the market: scheme first and falls back to the https store
                            // page when no activity can handle it.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + appPackageName)));
                            }
                        } else {
                            // On the first tap with a loaded ad, the ad is shown and the flag is
                            // set, and the pack is added from onAdClosed. Later taps add it
                            // directly. If the ad has not loaded by the first tap, the pack is
                            // added at once and the flag stays false, so a later tap can still
                            // show the ad.
                            if (mInterstitialAd.isLoaded() && !onlyOnceAd) {
                                onlyOnceAd = true;
                                mInterstitialAd.show();
                            } else {
                                AddStickerToWhatsapp(sticker);
                            }
                        }

                    }
                });

                // Set inside the callback so it can capture this sticker. Closing the ad then
                // performs the add that the tap deferred.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AddStickerToWhatsapp(sticker);
                    }
                });

                //Load image icon
                try {
                    Glide
                            .with(getApplicationContext())
                            .load(sticker.getImage())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("TAG", "Error loading image", e);


                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    // Clears the layout's background once the icon is ready.
                                    // Returning false lets Glide put the drawable into the
                                    // ImageView itself.
                                    stickerImage.setBackgroundResource(0);
                                    return false;
                                }
                            }).into(stickerImage);

                    //Load images on grid
                    String[] files = getResources().getAssets().list(sticker.getIdentifier());
                    if (files == null) {
                        files = new String[0];
                    }
                    for (String file : files) {
                        String fullFile = sticker.getIdentifier() + File.separator + file;
                        if (file.endsWith(".webp")) {
                            gridArray.add(fullFile);
                        }
                    }
                } catch (Exception e) {
                    // A failure in the icon request setup or the asset listing is only printed.
                    // The grid below is still built from whatever was collected.
                    e.printStackTrace();
                }

                try {
                    if (gridArray != null) {
                        LayoutInflater inflater = getLayoutInflater();
                        gridView.setAdapter(new GridViewAdapter(getApplicationContext(), gridArray, inflater));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //OUR LISTENERS
        stickerAdview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                stickerAdview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                stickerAdview.setVisibility(View.GONE);
            }
        });

    }

    private void requestNewInterstitial() {
        // The request registers a test device ID through the builder before loadAd uses it.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void requestNewAdview() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        stickerAdview.loadAd(adRequest);
    }

    private void AddStickerToWhatsapp(Sticker sticker) {
        // Builds the enable-sticker-pack intent. It carries the pack id, the authority of the
        // app's sticker content provider and the pack title, which the receiving app uses to find
        // the pack.
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", sticker.getIdentifier());
        intent.putExtra("sticker_pack_authority", "com.talvator.wastickers.stickercontentprovider");
        intent.putExtra("sticker_pack_name", sticker.getTitle());

        try {
            // Started for result with request code 200. If no activity handles the action, the
            // exception is only printed and the user sees nothing.
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            System.out.println("ERROR " + e);
        }
    }
}
