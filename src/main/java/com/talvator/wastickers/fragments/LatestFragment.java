/*
 * Lists enabled stickers from the Firestore "stickers" collection, newest first, in a staggered
 * grid of two columns in portrait and three otherwise. `onCreateView` runs `init` first, to get
 * the database and the grid, and then `getLatestStickers`, which builds the query and a
 * `FirestoreRecyclerAdapter` that binds each `Sticker` to a `StickerViewHolder`. The adapter is
 * created there and later started and stopped in `onStart` and `onStop`, so it receives live
 * updates only while the fragment is visible. Tapping a sticker either opens its detail screen
 * with the document ID or, for Telegram entries, opens the Telegram store page.
 */
package com.talvator.wastickers.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.github.florent37.glidepalette.GlidePalette;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.talvator.wastickers.R;
import com.talvator.wastickers.StickerActivity;
import com.talvator.wastickers.models.Sticker;

import java.util.Calendar;
import java.util.Date;

public class LatestFragment extends Fragment {
    private static final int NUM_DAYS = 7;

    private FirebaseFirestore stickerDB;
    private RecyclerView mRecyclerView;
    private FirestoreRecyclerAdapter adapter;


    public LatestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        // `init` must run first, because `getLatestStickers` uses the `stickerDB` and
        // `mRecyclerView` fields it sets.
        init(view);
        getLatestStickers();
        return view;
    }

    private void init(View view) {
        stickerDB = FirebaseFirestore.getInstance();
        mRecyclerView = view.findViewById(R.id.stickersView);
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }

        StaggeredGridLayoutManager gridLayoutManager;

        // Every orientation other than portrait falls to the three-column branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        } else {
            gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        }

        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    private void getLatestStickers() {

        // The upper bound on `createdAt` is taken once, when the query is built. Stickers whose
        // `createdAt` lies after that moment stay out until the view is created again.
        Query query = stickerDB.collection("stickers")
                .whereEqualTo("enabled", true)
                .whereLessThanOrEqualTo("createdAt", Calendar.getInstance().getTime())
                .orderBy("createdAt", Query.Direction.DESCENDING);


        // Unix time (seconds) of one week ago; newer stickers are marked as new
        long unix_oneweek = new Date().getTime() / 1000L - 604800;

        FirestoreRecyclerOptions<Sticker> options = new FirestoreRecyclerOptions.Builder<Sticker>()
                .setQuery(query, Sticker.class)
                .build();

        adapter = new FirestoreRecyclerAdapter<Sticker, StickerViewHolder>(options) {

            @Override
            public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sticker, parent, false);

                return new StickerViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull StickerViewHolder holder, int position, @NonNull final Sticker sticker) {
                // Both sides are in seconds. For example, if the cutoff is 1,000,000 − 604,800 =
                // 395,200, a sticker stamped 500,000 shows the "new" badge and one stamped 300,000
                // hides it. The explicit GONE is needed because holders are recycled and could
                // still show the badge from an earlier sticker.
                if (sticker.getUnixTimestamp() > unix_oneweek) {
                    holder.newLinear.setVisibility(View.VISIBLE);
                } else {
                    holder.newLinear.setVisibility(View.GONE);
                }
                holder.stickerTitle.setText(sticker.getTitle());

                // The loaded image supplies palette colors. The muted-dark swatch colors the image
                // area background and the title text, and the vibrant swatch colors the title
                // strip background and then the title text again.
                Glide.with(LatestFragment.this.getActivity()).load(sticker.getImage())
                        .listener(GlidePalette.with(sticker.getImage())
                                .use(GlidePalette.Profile.MUTED_DARK)
                                .intoBackground(holder.stickerLayout)
                                .intoTextColor(holder.stickerTitle)
                                .use(GlidePalette.Profile.VIBRANT)
                                .intoBackground(holder.stickerLinear, GlidePalette.Swatch.RGB)
                                .intoTextColor(holder.stickerTitle, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                .crossfade(true)
                        ).into(holder.stickerImage);

                // This runs after the title was set from the sticker, so Telegram entries always
                // show the download text instead.
                if (sticker.getTelegram()) {
                    holder.stickerTitle.setText(getString(R.string.download_telegram));
                }


                // `Color.parseColor` throws `IllegalArgumentException` for a string it cannot
                // read. Because all three colors share one try, a bad value skips every color
                // after it, while those set before it stay applied.
                try {
                    if (sticker.getTitleColor() != null) {
                        holder.stickerTitle.setTextColor(Color.parseColor(sticker.getTitleColor()));
                    }
                    if (sticker.getTitleBackgroundColor() != null) {
                        holder.stickerLinear.setBackgroundColor(Color.parseColor(sticker.getTitleBackgroundColor()));
                    }
                    if (sticker.getImageBackgroundColor() != null) {
                        holder.stickerLayout.setBackgroundColor(Color.parseColor(sticker.getImageBackgroundColor()));
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }


                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sticker.getTelegram()) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + "org.telegram.messenger")));
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + "org.telegram.messenger")));
                            }
                        } else {
                            // The position is read at click time instead of using the bound
                            // `position`, so the right document is still opened after live updates
                            // have moved the item.
                            DocumentSnapshot snapshot = getSnapshots().getSnapshot(holder.getAdapterPosition());
                            Intent intent = new Intent(v.getContext(), StickerActivity.class);
                            intent.putExtra("sticker", snapshot.getId());
                            startActivity(intent);
                        }

                    }
                });

            }

            @Override
            public void onError(FirebaseFirestoreException e) {
                // Query failures are only logged, and the list keeps whatever it last showed.
                Log.e("error", e.getMessage());
            }

        };

        adapter.notifyDataSetChanged();

        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Caches the views of one `R.layout.sticker` item so that binding does no lookups.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        TextView stickerTitle;
        ImageView stickerImage;
        int ratingBar;
        RelativeLayout stickerLayout;
        LinearLayout stickerLinear;
        LinearLayout newLinear;

        public StickerViewHolder(View itemView) {
            super(itemView);

            stickerTitle = itemView.findViewById(R.id.sticker_title);
            stickerImage = itemView.findViewById(R.id.sticker_image);
            stickerLayout = itemView.findViewById(R.id.sticker_layout);
            stickerLinear = itemView.findViewById(R.id.sticker_linear);
            newLinear = itemView.findViewById(R.id.sticker_new);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // `adapter` is set in `onCreateView`, which runs before `onStart`, so it is never null
        // here.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the snapshot listener that `onStart` began, so updates are not delivered while the
        // fragment is not visible.
        adapter.stopListening();
    }

    /**
     * Returns the drawable's own bitmap when it is a `BitmapDrawable` that has one. Otherwise it
     * draws the drawable onto a new ARGB_8888 bitmap.
     */
    public static Bitmap DrawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap;
        // Drawables with no intrinsic size, such as solid colors that report −1, get a 1 by 1
        // bitmap, since `createBitmap` needs positive dimensions.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the whole canvas so the drawable fills the bitmap and does not
        // draw with its old bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
