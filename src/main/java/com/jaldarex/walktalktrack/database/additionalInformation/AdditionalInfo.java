/*
 * Holds six string values (gender, height, weight, diagnosis, medication, wear) and lets them pass
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order, so both
 * lists must always change together. The repository fills an instance through the setters from one
 * database row.
 */
package com.jaldarex.walktalktrack.database.additionalInformation;

import android.os.Parcel;
import android.os.Parcelable;

public class AdditionalInfo implements Parcelable {
    private String gender;
    private String height;
    private String weigh;
    private String diagnosed;
    private String medication;
    private String wear;

    /**
     * Leaves every field null; the repository starts from this and sets only what a row supplies,
     * so when no row exists the caller gets an object whose fields are all null.
     */
    public AdditionalInfo() {}

    public AdditionalInfo(String gender, String height, String weigh, String diagnosed, String medication, String wear) {
        this.gender = gender;
        this.height = height;
        this.weigh = weigh;
        this.diagnosed = diagnosed;
        this.medication = medication;
        this.wear = wear;
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. Swapping two reads would
     * silently move a value, for example height into gender.
     */
    protected AdditionalInfo(Parcel in) {
        gender = in.readString();
        height = in.readString();
        weigh = in.readString();
        diagnosed = in.readString();
        medication = in.readString();
        wear = in.readString();
    }

    /**
     * Android calls this to rebuild instances from a Parcel and to size arrays of them when
     * unparcelling.
     */
    public static final Creator<AdditionalInfo> CREATOR = new Creator<AdditionalInfo>() {
        @Override
        public AdditionalInfo createFromParcel(Parcel in) {
            return new AdditionalInfo(in);
        }

        @Override
        public AdditionalInfo[] newArray(int size) {
            return new AdditionalInfo[size];
        }
    };

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeigh() {
        return weigh;
    }

    public void setWeigh(String weigh) {
        this.weigh = weigh;
    }

    public String getDiagnosed() {
        return diagnosed;
    }

    public void setDiagnosed(String diagnosed) {
        this.diagnosed = diagnosed;
    }

    public String getMedication() {
        return medication;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public String getWear() {
        return wear;
    }

    public void setWear(String wear) {
        this.wear = wear;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gender);
        dest.writeString(height);
        dest.writeString(weigh);
        dest.writeString(diagnosed);
        dest.writeString(medication);
        dest.writeString(wear);
    }
}
