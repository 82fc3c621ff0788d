/*
 * Stand-in for GlidePalette (not served here): a Glide listener that, once the image is ready,
 * computes its palette with palette-v7 and colours each target view from the swatch of the profile
 * chosen before it. A profile that the image lacks leaves its targets alone. Colours are set at
 * once, without a crossfade.
 */
package com.github.florent37.glidepalette;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class GlidePalette implements RequestListener<Drawable> {

    /**
     * Only two profiles here, and any profile but VIBRANT reads the dark muted swatch.
     */
    public interface Profile {
        int VIBRANT = 0;
        int MUTED_DARK = 1;
    }

    public interface Swatch {
        int RGB = 0;
        int TITLE_TEXT_COLOR = 1;
        int BODY_TEXT_COLOR = 2;
    }

    private final List<Colouring> colourings = new ArrayList<>();
    private int profile = Profile.VIBRANT;

    /**
     * The url is ignored here, while GlidePalette keeps it to cache each image's palette.
     */
    public static GlidePalette with(String url) {
        return new GlidePalette();
    }

    public GlidePalette use(int profile) {
        this.profile = profile;
        return this;
    }

    public GlidePalette intoBackground(View view) {
        return intoBackground(view, Swatch.RGB);
    }

    public GlidePalette intoBackground(View view, int swatch) {
        colourings.add(new Colouring(view, profile, swatch, true));
        return this;
    }

    public GlidePalette intoTextColor(TextView textView) {
        return intoTextColor(textView, Swatch.TITLE_TEXT_COLOR);
    }

    public GlidePalette intoTextColor(TextView textView, int swatch) {
        colourings.add(new Colouring(textView, profile, swatch, false));
        return this;
    }

    /**
     * Ignored here, so colours always change at once, while GlidePalette fades them in when
     * crossfade is true.
     */
    public GlidePalette crossfade(boolean crossfade) {
        return this;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (resource instanceof BitmapDrawable) {
            Palette palette = Palette.from(((BitmapDrawable) resource).getBitmap()).generate();
            for (Colouring colouring : colourings) {
                Palette.Swatch swatch = colouring.profile == Profile.VIBRANT
                        ? palette.getVibrantSwatch() : palette.getDarkMutedSwatch();
                if (swatch == null) {
                    continue;
                }
                int color = colouring.swatch == Swatch.RGB ? swatch.getRgb()
                        : colouring.swatch == Swatch.TITLE_TEXT_COLOR ? swatch.getTitleTextColor() : swatch.getBodyTextColor();
                if (colouring.background) {
                    colouring.view.setBackgroundColor(color);
                } else {
                    ((TextView) colouring.view).setTextColor(color);
                }
            }
        }
        return false;
    }

    private static class Colouring {
        final View view;
        final int profile;
        final int swatch;
        final boolean background;

        Colouring(View view, int profile, int swatch, boolean background) {
            this.view = view;
            this.profile = profile;
            this.swatch = swatch;
            this.background = background;
        }
    }
}
