/*
 * Holds one test history record (an id, an int sex code, a phone string and a test time) and
 * implements Parcelable so it can travel in an Intent or Bundle and be rebuilt on the other side.
 */
package com.dy.sport.brand.versiontwo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TestHistoryBean implements Parcelable {

    private String pId;
    private int sex;
    private String phone;
    private String testTime;

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public TestHistoryBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: string, int, string, string.
     * Adding or reordering a field means changing both methods together, or the values come out
     * shifted.
     */
    protected TestHistoryBean(Parcel in) {
        this.pId = in.readString();
        this.sex = in.readInt();
        this.phone = in.readString();
        this.testTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pId);
        dest.writeInt(this.sex);
        dest.writeString(this.phone);
        dest.writeString(this.testTime);
    }

    /**
     * Android finds this static field by name to recreate the bean; createFromParcel hands the
     * parcel to the protected constructor.
     */
    public static final Parcelable.Creator<TestHistoryBean> CREATOR = new Parcelable.Creator<TestHistoryBean>() {
        @Override
        public TestHistoryBean createFromParcel(Parcel source) {
            return new TestHistoryBean(source);
        }

        @Override
        public TestHistoryBean[] newArray(int size) {
            return new TestHistoryBean[size];
        }
    };
}
