// Stand-in for Google Play services (com.google.android.gms.fitness.data), which cannot run here:
// a named value slot of a Fit data type (steps, distance, heart rate).
package com.google.android.gms.fitness.data;

/**
 * One field of a {@link DataType}, holding either an int or a float.
 */
public final class Field {

    public static final int FORMAT_INT32 = 1;
    public static final int FORMAT_FLOAT = 2;

    /** Step count, int. */
    public static final Field FIELD_STEPS = new Field("steps", FORMAT_INT32);
    /** Distance in metres, float. */
    public static final Field FIELD_DISTANCE = new Field("distance", FORMAT_FLOAT);
    /** Heart rate in beats per minute, float. */
    public static final Field FIELD_BPM = new Field("bpm", FORMAT_FLOAT);

    private final String mName;
    private final int mFormat;

    private Field(String name, int format) {
        mName = name;
        mFormat = format;
    }

    public int getFormat() {
        return mFormat;
    }

    @Override
    public String toString() {
        return mName;
    }
}
