package com.jaldarex.pedometer.pojo.pedometer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of pedometer.json: the list of pedometer samples of one test.
 */
public class Pedometer {

    @SerializedName("items")
    @Expose
    private List<Item> items;

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
