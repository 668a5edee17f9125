/*
 * Carries an image address and its caption across an Android Parcel. writeToParcel writes the two
 * strings, the protected constructor reads them back, and CREATOR lets the platform rebuild single
 * items or arrays.
 */
package com.ralrelin.studyah.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a news item with its caption. It travels to the image pager as a parcelable list.
 */
public class ImageInfo implements Parcelable {
    private String imgUrl;
    private String imgText;

    public ImageInfo() {
    }

    /**
     * Reads must follow the order writeToParcel writes, imgUrl then imgText; swapping either side
     * would put the caption into the URL field.
     */
    protected ImageInfo(Parcel in) {
        imgUrl = in.readString();
        imgText = in.readString();
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(imgText);
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgText() {
        return imgText;
    }
}
