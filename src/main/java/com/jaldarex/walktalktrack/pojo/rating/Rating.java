package com.jaldarex.walktalktrack.pojo.rating;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /ratings: the user's comment and star rating, attributed to the hashed email.
 */
public class Rating {

    @SerializedName("comment")
    @Expose
    private String comment;

    @SerializedName("rate")
    @Expose
    private float rate;

    @SerializedName("username")
    @Expose
    private String username;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
