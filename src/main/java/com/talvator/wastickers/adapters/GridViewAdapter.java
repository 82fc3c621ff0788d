/*
 * Shows the images named in `data` in grid cells, loading each one with Glide from the app's asset
 * folder. `getView` reuses recycled rows through a `RecordHolder` stored as the row's tag, so
 * `findViewById` runs once per new row and not on every bind.
 */
package com.talvator.wastickers.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talvator.wastickers.R;

import java.util.ArrayList;

public class GridViewAdapter extends ArrayAdapter<String> {

    Context context;
    LayoutInflater inflater;
    /**
     * Paths relative to the asset root, one per grid cell. The same list is handed to the
     * `ArrayAdapter` superclass, which uses it for the item count.
     */
    ArrayList<String> data = null;

    public GridViewAdapter(Context context, ArrayList<String> data, LayoutInflater inflater) {
        super(context, R.layout.sticker_grid, data);
        this.context = context;
        this.data = data;
        this.inflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        // A new row is inflated and its holder attached only when there is no recycled view. A
        // recycled row already carries its holder as a tag.
        if (row == null) {
            row = inflater.inflate(R.layout.sticker_grid, parent, false);
            holder = new RecordHolder();
            holder.imagesSticker = row.findViewById(R.id.sticker_image);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        String imgUrl = "file:///android_asset/" + this.data.get(position);

        // Disk caching is turned off, since the source is already a local asset file.
        Glide.with(this.context).load(Uri.parse(imgUrl)).apply(
                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
        ).into(holder.imagesSticker);

        return row;
    }

    static class RecordHolder {
        ImageView imagesSticker;
    }
}
