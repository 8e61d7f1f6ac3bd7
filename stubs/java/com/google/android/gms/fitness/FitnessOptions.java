// Stand-in for Google Play services (com.google.android.gms.fitness), which cannot run here:
// the Fit data types an app asks the signed-in account to give it access to.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data types asked for, handed to {@code GoogleSignIn.hasPermissions}/
 * {@code requestPermissions}.
 */
public final class FitnessOptions implements GoogleSignInOptionsExtension {

    private final List<DataType> mDataTypes;

    private FitnessOptions(List<DataType> dataTypes) {
        mDataTypes = Collections.unmodifiableList(new ArrayList<>(dataTypes));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "FitnessOptions" + mDataTypes;
    }

    /**
     * Collects the data types.
     */
    public static final class Builder {

        private final List<DataType> mDataTypes = new ArrayList<>();

        private Builder() {
        }

        public Builder addDataType(DataType dataType) {
            mDataTypes.add(dataType);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(mDataTypes);
        }
    }
}
