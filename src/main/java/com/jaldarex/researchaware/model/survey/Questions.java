/*
 * Gson fills the fields from the server keys. The Parcelable methods carry a question between
 * survey pages. writeToParcel and the Parcel constructor must use the same field order and types,
 * so a field added to one must be added to the other at the same place. The setters let survey
 * code change any field, including the answer and time filled in on the device.
 */
package com.jaldarex.researchaware.model.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One survey question as served by the study server (and cached in the questions table). The
 * answer and currentTime fields are filled on the device while the survey runs; they are
 * parcelled too, because every survey page shares the list through its arguments.
 */
public class Questions implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("identifier")
    @Expose
    private String identifier;

    @SerializedName("field_type_id")
    @Expose
    private int fieldTypeId;

    @SerializedName("activity_id")
    @Expose
    private int activityId;

    /**
     * Options keep their JSON order. The list is null when the key is absent, and the watch's
     * question adapter then shows zero rows.
     */
    @SerializedName("options")
    @Expose
    private List<Options> options;

    /**
     * answer and currentTime carry Expose and SerializedName like the server fields, so Gson reads
     * and writes them under answer and current_time too.
     */
    @SerializedName("answer")
    @Expose
    private String answer;

    @SerializedName("current_time")
    @Expose
    private String currentTime;

    public Questions() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A null options list stays null.
     */
    protected Questions(Parcel in) {
        id = in.readInt();
        question = in.readString();
        identifier = in.readString();
        fieldTypeId = in.readInt();
        activityId = in.readInt();
        // createTypedArrayList rebuilds each entry through Options.CREATOR, so every option comes
        // back as a new Options object with its device-set dateTime.
        options = in.createTypedArrayList(Options.CREATOR);
        answer = in.readString();
        currentTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeString(identifier);
        dest.writeInt(fieldTypeId);
        dest.writeInt(activityId);
        // writeTypedList calls each option's own writeToParcel, so Options must also keep its read
        // and write order matched, or every field read after the list is shifted.
        dest.writeTypedList(options);
        dest.writeString(answer);
        dest.writeString(currentTime);
    }

    public static final Creator<Questions> CREATOR = new Creator<Questions>() {
        @Override
        public Questions createFromParcel(Parcel in) {
            return new Questions(in);
        }

        @Override
        public Questions[] newArray(int size) {
            return new Questions[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no content flags are set.
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getFieldTypeId() {
        return fieldTypeId;
    }

    public void setFieldTypeId(int fieldTypeId) {
        this.fieldTypeId = fieldTypeId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public List<Options> getOptions() {
        return options;
    }

    public void setOptions(List<Options> options) {
        this.options = options;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
