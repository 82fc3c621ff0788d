/*
 * Carries one sticker image file name, its emoji list and a size across Android Parcels. The
 * Parcel constructor and writeToParcel must handle the three values in the same order: string,
 * string list, long.
 */
package com.talvator.wastickers.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerParcel implements Parcelable {
    String imageFileName;
    List<String> emojis;
    /**
     * The public constructor does not take a size, so it stays 0 until setSize is called.
     */
    long size;

    public StickerParcel(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order; changing the order on one
     * side only would corrupt the other values.
     */
    protected StickerParcel(Parcel in) {
        this.imageFileName = in.readString();
        this.emojis = in.createStringArrayList();
        this.size = in.readLong();
    }

    public static final Creator<StickerParcel> CREATOR = new Creator<StickerParcel>() {
        @Override
        public StickerParcel createFromParcel(Parcel in) {
            return new StickerParcel(in);
        }

        @Override
        public StickerParcel[] newArray(int size) {
            return new StickerParcel[size];
        }
    };

    public void setSize(long size) {
        this.size = size;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here needs a matching read at the same position in the Parcel
        // constructor.
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }
}
