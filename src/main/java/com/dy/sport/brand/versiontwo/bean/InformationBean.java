/*
 * Holds one health-information entry (title, image URL, content and a collected flag) and lets it
 * move between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, with the boolean packed into a single byte.
 */
package com.dy.sport.brand.versiontwo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InformationBean implements Parcelable {

    private String healthTitle;
    private String healthImgUrl;
    private boolean isCollect;
    private String healthContent;

    public String getHealthContent() {
        return healthContent;
    }

    public void setHealthContent(String healthContent) {
        this.healthContent = healthContent;
    }

    public String getHealthTitle() {
        return healthTitle;
    }

    public void setHealthTitle(String healthTitle) {
        this.healthTitle = healthTitle;
    }

    public String getHealthImgUrl() {
        return healthImgUrl;
    }

    public void setHealthImgUrl(String healthImgUrl) {
        this.healthImgUrl = healthImgUrl;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.healthTitle);
        dest.writeString(this.healthImgUrl);
        // Stored as a byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isCollect ? (byte) 1 : (byte) 0);
        dest.writeString(this.healthContent);
    }

    public InformationBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: title, image URL, flag byte, content.
     * Reordering either side would put values into the wrong fields.
     */
    protected InformationBean(Parcel in) {
        this.healthTitle = in.readString();
        this.healthImgUrl = in.readString();
        this.isCollect = in.readByte() != 0;
        this.healthContent = in.readString();
    }

    /**
     * The framework uses this to rebuild single instances and typed arrays when unparcelling.
     */
    public static final Parcelable.Creator<InformationBean> CREATOR = new Parcelable.Creator<InformationBean>() {
        @Override
        public InformationBean createFromParcel(Parcel source) {
            return new InformationBean(source);
        }

        @Override
        public InformationBean[] newArray(int size) {
            return new InformationBean[size];
        }
    };
}
