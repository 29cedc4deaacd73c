/*
 * A Parcelable with no fields. writeToParcel writes nothing and createFromParcel builds a fresh
 * empty item, so a parcel round trip carries no data.
 */
package com.mivorio.dev518376.app526556;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item an AudioService broadcast carries.
 */
public class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
