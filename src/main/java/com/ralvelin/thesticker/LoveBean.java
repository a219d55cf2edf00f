/*
 * Holds one sticker's file name and carries it between screens as a Parcelable. CREATOR rebuilds
 * it through the protected constructor, which reads back the single string that writeToParcel
 * wrote.
 */
package com.ralvelin.thesticker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sticker of a pack: its image file name inside the pack's folder.
 */
public class LoveBean implements Parcelable {

    public final String fileName;

    public LoveBean(String fileName) {
        this.fileName = fileName;
    }

    protected LoveBean(Parcel in) {
        fileName = in.readString();
    }

    public static final Creator<LoveBean> CREATOR = new Creator<LoveBean>() {
        @Override
        public LoveBean createFromParcel(Parcel in) {
            return new LoveBean(in);
        }

        @Override
        public LoveBean[] newArray(int size) {
            return new LoveBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
    }
}
