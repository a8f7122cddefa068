/*
 * Holds an assignee's id and name and carries them between Android components either as a
 * Parcelable or as a Serializable. The protected Parcel constructor reads the two fields in the
 * order writeToParcel writes them, and CREATOR hands that constructor to the framework.
 */
package com.jaltero.bean;

import java.io.Serializable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A staff member a task or procedure is assigned to.
 */
public class Assignee implements Parcelable, Serializable {

    private Long id;
    private String name;

    public Assignee() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected Assignee(Parcel in) {
        // readValue pairs with writeValue below, which records the value's type, so a null id
        // reads back as null rather than as a number.
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Assignee> CREATOR = new Creator<Assignee>() {
        @Override
        public Assignee createFromParcel(Parcel source) {
            return new Assignee(source);
        }

        @Override
        public Assignee[] newArray(int size) {
            return new Assignee[size];
        }
    };
}
