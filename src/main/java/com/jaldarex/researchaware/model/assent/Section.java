package com.jaldarex.researchaware.model.assent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of the assent or consent flow, read by Gson from an entry of the "sections" array.
 * The type names a {@link ScreenType} (any case); the image is a drawable name and the
 * htmlContent a file name inside the downloaded Ph_html folder.
 */
public class Section implements Parcelable {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("summary")
    @Expose
    private String summary;

    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("htmlContent")
    @Expose
    private String htmlContent;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Section(Parcel in) {
        title = in.readString();
        type = in.readString();
        image = in.readString();
        summary = in.readString();
        content = in.readString();
        htmlContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(image);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(htmlContent);
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getHtmlContent() {
        return htmlContent;
    }
}
