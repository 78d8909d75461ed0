/*
 * Holds one sticker's file name, emoji list and animated flag, and flattens them into a Parcel so
 * packs can travel between activities as intent extras.
 */
package com.bralebex.stickers.cloud.whatsapp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One sticker file of a pack, with the emojis that WhatsApp files it under.
 */
public class Sticker implements Parcelable {
    public final String imageFileName;
    public final List<String> emojis;
    public final boolean animated;

    public Sticker(String imageFileName, List<String> emojis, boolean animated) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
        this.animated = animated;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: name, emoji list, then the flag as
     * a byte where any non-zero value is true. Changing one order without the other corrupts every
     * read.
     */
    private Sticker(Parcel in) {
        this(in.readString(), in.createStringArrayList(), in.readByte() != 0);
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
        dest.writeByte((byte) (animated ? 1 : 0));
    }
}
