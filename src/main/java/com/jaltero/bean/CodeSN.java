/*
 * Pairs a code id with its SN and moves both between components as a Parcelable; both are plain
 * strings, null until set.
 */
package com.jaltero.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scanned product code and the SN it carries.
 */
public class CodeSN implements Parcelable {

    private String codeId;
    private String SN;

    public CodeSN() {
    }

    /**
     * Reads codeId before SN, the order writeToParcel writes them, so swapping either side would
     * swap the two values.
     */
    protected CodeSN(Parcel in) {
        this.codeId = in.readString();
        this.SN = in.readString();
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codeId);
        dest.writeString(this.SN);
    }

    /**
     * CREATOR must be a public static field with this name for the framework to rebuild a CodeSN
     * from a Parcel.
     */
    public static final Creator<CodeSN> CREATOR = new Creator<CodeSN>() {
        @Override
        public CodeSN createFromParcel(Parcel source) {
            return new CodeSN(source);
        }

        @Override
        public CodeSN[] newArray(int size) {
            return new CodeSN[size];
        }
    };
}
