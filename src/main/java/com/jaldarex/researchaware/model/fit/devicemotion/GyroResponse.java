package com.jaldarex.researchaware.model.fit.devicemotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson shape of deviceMotion.json: the gyroscope samples recorded during one walk test, oldest
 * first. Each sample holds the rotation rate around the device's x, y and z axes (rad/s) and a
 * UTC time stamp.
 */
public class GyroResponse {

    @SerializedName("items")
    @Expose
    private List<Item> items = new ArrayList<>();

    public void addItems(Item item) {
        items.add(item);
    }

    /**
     * One gyroscope sample.
     */
    public static class Item {

        @SerializedName("x")
        @Expose
        private float x;

        @SerializedName("y")
        @Expose
        private float y;

        @SerializedName("z")
        @Expose
        private float z;

        @SerializedName("timestamp")
        @Expose
        private String timestamp;

        public Item(float x, float y, float z, String timestamp) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.timestamp = timestamp;
        }
    }
}
