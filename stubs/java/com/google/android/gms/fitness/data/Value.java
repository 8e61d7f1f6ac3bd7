// Stand-in for Google Play services (com.google.android.gms.fitness.data), which cannot run here:
// the value of one field of a data point.
package com.google.android.gms.fitness.data;

/**
 * An int or float value, as the field's format says.
 */
public final class Value {

    private final int mFormat;
    private int mInt;
    private float mFloat;

    Value(int format) {
        mFormat = format;
    }

    public void setInt(int value) {
        mInt = value;
    }

    public void setFloat(float value) {
        mFloat = value;
    }

    public int asInt() {
        return mInt;
    }

    public float asFloat() {
        return mFloat;
    }

    @Override
    public String toString() {
        return mFormat == Field.FORMAT_INT32 ? String.valueOf(mInt) : String.valueOf(mFloat);
    }
}
