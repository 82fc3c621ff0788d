/*
 * Serves a fixed list of drawable resources to a grid as plain `ImageView`s, recycling views the
 * grid passes back. Only the item count and the views carry data. Callers get the resource for a
 * cell from `getThumbId`, because `getItem` and `getItemId` return placeholder values.
 */
package com.talvator.wastickers.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talvator.wastickers.R;

public class StickerAdapter extends BaseAdapter {

    private Context mContext;

    public StickerAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // The 90 by 90 size is in pixels, so cells are not scaled for screen density. It is
            // set only on new views; recycled ones keep it.
            imageView.setLayoutParams(new AbsListView.LayoutParams(90, 90));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }

        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }

    public int getThumbId(int position) {
        return mThumbIds[position];
    }


    /**
     * The array order fixes which resource each grid position shows, and its length is the item
     * count.
     */
    private Integer[] mThumbIds = {
            R.drawable.ic_launcher_background, R.drawable.ic_launcher_foreground
    };
}
