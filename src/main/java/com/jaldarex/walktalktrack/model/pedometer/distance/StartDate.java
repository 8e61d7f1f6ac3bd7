/*
 * Sorts DistanceItem values by ascending start date, using the compareTo of getStartDate's result.
 */
package com.jaldarex.walktalktrack.model.pedometer.distance;

import java.util.Comparator;

public class StartDate implements Comparator<DistanceItem>
{
    @Override
    public int compare(DistanceItem a, DistanceItem b)
    {
        return a.getStartDate().compareTo(b.getStartDate());
    }
}
