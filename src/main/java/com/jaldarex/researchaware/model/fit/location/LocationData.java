package com.jaldarex.researchaware.model.fit.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson shape of location.json: the fixes collected during one walk test, oldest first.
 */
public class LocationData {

    @SerializedName("items")
    @Expose
    private List<LocationItem> items = new ArrayList<>();

    public void addItems(LocationItem item) {
        items.add(item);
    }

    /**
     * Never null: JSON without an "items" key keeps the empty list set by the initializer.
     */
    public List<LocationItem> getItems() {
        return items;
    }
}
