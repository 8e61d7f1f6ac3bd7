// Stand-in for Google Play services (com.google.android.gms.fitness.data), which cannot run here:
// the kinds of Fit data the app writes and reads, each with its fields.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A kind of fitness data and the fields each of its points holds.
 */
public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE =
            new DataType("com.google.step_count.cumulative", Field.FIELD_STEPS);
    public static final DataType TYPE_DISTANCE_DELTA =
            new DataType("com.google.distance.delta", Field.FIELD_DISTANCE);
    public static final DataType TYPE_DISTANCE_CUMULATIVE =
            new DataType("com.google.distance.cumulative", Field.FIELD_DISTANCE);
    public static final DataType TYPE_HEART_RATE_BPM =
            new DataType("com.google.heart_rate.bpm", Field.FIELD_BPM);

    /** Sums of step deltas are step deltas again, so the aggregate is the same type. */
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;
    /** Sums of distance deltas are distance deltas again, so the aggregate is the same type. */
    public static final DataType AGGREGATE_DISTANCE_DELTA = TYPE_DISTANCE_DELTA;

    private final String mName;
    private final List<Field> mFields;

    private DataType(String name, Field... fields) {
        mName = name;
        mFields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public List<Field> getFields() {
        return mFields;
    }

    @Override
    public String toString() {
        return mName;
    }
}
