// Stand-in for Google Play services (com.google.android.gms.fitness.request), which cannot run
// here: a session and the data sets recorded during it, to be inserted together.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A session plus its data sets.
 */
public final class SessionInsertRequest {

    private final Session mSession;
    private final List<DataSet> mDataSets;

    private SessionInsertRequest(Builder builder) {
        mSession = builder.mSession;
        mDataSets = Collections.unmodifiableList(new ArrayList<>(builder.mDataSets));
    }

    public Session getSession() {
        return mSession;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }

    /**
     * Collects the session and its data sets.
     */
    public static final class Builder {

        private Session mSession;
        private final List<DataSet> mDataSets = new ArrayList<>();

        public Builder setSession(Session session) {
            mSession = session;
            return this;
        }

        public Builder addDataSet(DataSet dataSet) {
            mDataSets.add(dataSet);
            return this;
        }

        public SessionInsertRequest build() {
            return new SessionInsertRequest(this);
        }
    }
}
