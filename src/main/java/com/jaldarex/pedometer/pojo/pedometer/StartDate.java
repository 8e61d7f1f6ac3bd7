/*
 * Orders DistanceItem objects by comparing their start dates with the start date's own compareTo.
 */
package com.jaldarex.pedometer.pojo.pedometer;

import java.util.Comparator;

public class StartDate implements Comparator<DistanceItem> {
    @Override
    public int compare(DistanceItem distanceItem, DistanceItem t1) {
        return distanceItem.getStartDate().compareTo(t1.getStartDate());
    }
}
