/*
 * Holds the ordered list of assent sections, filled from the JSON key "sections" by Gson and
 * passed between screens as a Parcelable. The parcel carries only that one list.
 */
package com.jaldarex.researchaware.model.assent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConsentAssent  implements Parcelable {

    @SerializedName("sections")
    @Expose
    private ArrayList<Section> sections = null;


    protected ConsentAssent(Parcel in) {
        // Reads back the single list that writeToParcel wrote. A null list written there comes
        // back as null.
        sections=in.createTypedArrayList(Section.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sections);
    }

    public static final Creator<ConsentAssent> CREATOR = new Creator<ConsentAssent>() {
        @Override
        public ConsentAssent createFromParcel(Parcel in) {
            return new ConsentAssent(in);
        }

        @Override
        public ConsentAssent[] newArray(int size) {
            return new ConsentAssent[size];
        }
    };

    public ArrayList<Section> getSections() {
        return sections;
    }

    public void setSections(ArrayList<Section> sections) {
        this.sections = sections;
    }

    @Override
    public int describeContents() {
        // No file descriptors are flattened, so the flags are zero.
        return 0;
    }
}
