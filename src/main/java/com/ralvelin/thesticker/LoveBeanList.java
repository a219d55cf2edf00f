/*
 * A pack is built in two steps: the constructor sets the fixed identifier and folder, and stickers
 * stays null until setStickers fills it. Parceling writes identifier, then folder, then the
 * sticker list, and the Parcel constructor must read them back in that same order or the fields
 * would swap.
 */
package com.ralvelin.thesticker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sticker pack: its identifier, the assets folder of its images and its stickers.
 */
public class LoveBeanList implements Parcelable {

    public final String identifier;
    public final String folder;
    public List<LoveBean> stickers;

    public LoveBeanList(String identifier, String folder) {
        this.identifier = identifier;
        this.folder = folder;
    }

    protected LoveBeanList(Parcel in) {
        identifier = in.readString();
        folder = in.readString();
        stickers = in.createTypedArrayList(LoveBean.CREATOR);
    }

    public void setStickers(List<LoveBean> stickers) {
        this.stickers = stickers;
    }

    public static final Creator<LoveBeanList> CREATOR = new Creator<LoveBeanList>() {
        @Override
        public LoveBeanList createFromParcel(Parcel in) {
            return new LoveBeanList(in);
        }

        @Override
        public LoveBeanList[] newArray(int size) {
            return new LoveBeanList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(folder);
        // A pack that still has no stickers writes a null list, which createTypedArrayList turns
        // back into null on the other side.
        dest.writeTypedList(stickers);
    }
}
