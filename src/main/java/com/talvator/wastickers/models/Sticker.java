/*
 * Holds one sticker pack's catalogue record as loaded from Firestore, and checks whether it can be
 * shown on this device. Firestore fills it through the no-argument constructor and the
 * getter/setter pairs, while the long constructor sets the core fields in code. isOutdated
 * compares the pack's required version code with the version code of the running app. isValid
 * treats a record as usable only when it has both a title and an image.
 */
package com.talvator.wastickers.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.firestore.IgnoreExtraProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * Unknown document fields are skipped when Firestore maps a document onto this class. Serializable
 * lets a whole record be passed as one object, since Date is serializable too.
 */
@IgnoreExtraProperties
public class Sticker implements Serializable {

    /**
     * Firestore names properties after the getters and setters, not the fields, so this value is
     * stored as "title" rather than "stickerTitle"; renaming an accessor changes the stored field
     * name.
     */
    private String stickerTitle;
    private String stickerAuthor;
    private String stickerImage;
    private int stickerRating;
    private Date stickerCreatedAt;
    private String stickerIdentifier;
    private boolean stickerEnabled;
    private int stickerVersionCode;
    /**
     * The long constructor does not set this flag or the three colour strings, so they stay false
     * or null until their setters run.
     */
    private boolean stickerTelegram;
    private String stickerTitleColor;
    private String stickerTitleBackgroundColor;
    private String stickerImageBackgroundColor;

    /**
     * Firestore needs this public no-argument constructor to create an instance before it calls
     * the setters.
     */
    public Sticker() {

    }

    public Sticker(String stickerTitle, String stickerImage, int stickerRating, Date stickerCreatedAt, String stickerIdentifier, String stickerAuthor, boolean stickerEnabled, int stickerVersionCode) {
        this.stickerTitle = stickerTitle;
        this.stickerImage = stickerImage;
        this.stickerRating = stickerRating;
        this.stickerCreatedAt = stickerCreatedAt;
        this.stickerIdentifier = stickerIdentifier;
        this.stickerAuthor = stickerAuthor;
        this.stickerEnabled = stickerEnabled;
        this.stickerVersionCode = stickerVersionCode;
    }

    public String getTitle() {
        return stickerTitle;
    }

    public void setTitle(String stickerTitle) {
        this.stickerTitle = stickerTitle;
    }

    public String getAuthor() {
        return stickerAuthor;
    }

    public void setAuthor(String stickerAuthor) {
        this.stickerAuthor = stickerAuthor;
    }

    public String getImage() {
        return stickerImage;
    }

    public void setImage(String stickerImage) {
        this.stickerImage = stickerImage;
    }

    public int getRating() {
        return stickerRating;
    }

    public void setRating(int stickerRating) {
        this.stickerRating = stickerRating;
    }

    public Date getCreatedAt() {
        return stickerCreatedAt;
    }

    public void setCreatedAt(Date stickerCreatedAt) {
        this.stickerCreatedAt = stickerCreatedAt;
    }

    /**
     * Converts milliseconds to whole seconds by integer division, so 1,700,000,000,999 ms gives
     * 1,700,000,000. A null creation date makes this throw.
     */
    public long getUnixTimestamp() {
        return getCreatedAt().getTime() / 1000L;
    }

    public void setIdentifier(String stickerIdentifier) {
        this.stickerIdentifier = stickerIdentifier;
    }

    public String getIdentifier() {
        return stickerIdentifier;
    }

    public void setEnabled(boolean enabled) {
        this.stickerEnabled = enabled;
    }

    public boolean getEnabled() {
        return stickerEnabled;
    }

    public int getVersionCode() {
        return stickerVersionCode;
    }

    public void setVersionCode(int versionCode) {
        this.stickerVersionCode = versionCode;
    }

    public boolean getTelegram() {
        return stickerTelegram;
    }

    public void setTelegram(boolean telegram) {
        this.stickerTelegram = telegram;
    }

    public void setTitleColor(String titleColor) {
        this.stickerTitleColor = titleColor;
    }

    public String getTitleColor() {
        return this.stickerTitleColor;
    }

    public void setTitleBackgroundColor(String titleBackgroundColor) {
        this.stickerTitleBackgroundColor = titleBackgroundColor;
    }

    public String getTitleBackgroundColor() {
        return this.stickerTitleBackgroundColor;
    }

    public void setImageBackgroundColor(String imageBackgroundColor) {
        this.stickerImageBackgroundColor = imageBackgroundColor;
    }

    public String getImageBackgroundColor() {
        return this.stickerImageBackgroundColor;
    }

    /**
     * Returns true only when the pack needs a newer app build than the one installed. A failed
     * package lookup is logged and returns false.
     */
    public boolean isOutdated(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

            // For example, an installed versionCode of 12 with a pack versionCode of 15 gives 12 <
            // 15, so the pack is outdated; 15 and 15 is not.
            if (packageInfo.versionCode < this.getVersionCode())
                return true;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        return false;
    }

    /**
     * Only title and image are required; every other field may be null or zero.
     */
    public boolean isValid() {
        return this.stickerTitle != null && this.stickerImage != null;
    }
}
