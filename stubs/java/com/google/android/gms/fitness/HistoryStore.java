// Stand-in for Google Play services (com.google.android.gms.fitness), which cannot run here.
// Google Fit keeps history on Google's servers; the stand-in keeps it in memory for the life of
// the process, shared by every client.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * The process-wide Fit history: every inserted data point and session. A point belongs to a
 * time range when its start time lies in it.
 */
final class HistoryStore {

    private static final List<DataPoint> sPoints = new ArrayList<>();
    private static final List<Session> sSessions = new ArrayList<>();

    private HistoryStore() {
    }

    static synchronized void insert(DataSet dataSet) {
        sPoints.addAll(dataSet.getDataPoints());
    }

    /**
     * Keeps the session; its data sets join the history like any other insert.
     */
    static synchronized void insertSession(SessionInsertRequest request) {
        sSessions.add(request.getSession());
        for (DataSet dataSet : request.getDataSets()) {
            insert(dataSet);
        }
    }

    /**
     * The sum of the type's points that start in [startMillis, endMillis): a set with one point
     * spanning them, or an empty set when there are none.
     */
    static synchronized DataSet total(DataType type, long startMillis, long endMillis) {
        return sum(type, pointsIn(type, startMillis, endMillis));
    }

    /**
     * Sums each asked type per bucket of the request's range. Only buckets holding points are
     * returned, oldest first.
     */
    static synchronized DataReadResponse read(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long bucketLength = request.getBucketDuration(TimeUnit.MILLISECONDS);

        TreeMap<Long, Map<DataType, List<DataPoint>>> byBucket = new TreeMap<>();
        for (DataType type : request.getAggregatedDataTypes()) {
            for (DataPoint point : pointsIn(type, start, end)) {
                long index = (point.getStartTime(TimeUnit.MILLISECONDS) - start) / bucketLength;
                Map<DataType, List<DataPoint>> types = byBucket.get(index);
                if (types == null) {
                    types = new LinkedHashMap<>();
                    byBucket.put(index, types);
                }
                List<DataPoint> points = types.get(type);
                if (points == null) {
                    points = new ArrayList<>();
                    types.put(type, points);
                }
                points.add(point);
            }
        }

        List<Bucket> buckets = new ArrayList<>();
        for (Map<DataType, List<DataPoint>> types : byBucket.values()) {
            List<DataSet> dataSets = new ArrayList<>();
            for (Map.Entry<DataType, List<DataPoint>> entry : types.entrySet()) {
                dataSets.add(sum(entry.getKey(), entry.getValue()));
            }
            buckets.add(new Bucket(dataSets));
        }
        return new DataReadResponse(buckets);
    }

    private static List<DataPoint> pointsIn(DataType type, long startMillis, long endMillis) {
        List<DataPoint> points = new ArrayList<>();
        for (DataPoint point : sPoints) {
            long pointStart = point.getStartTime(TimeUnit.MILLISECONDS);
            if (point.getDataType() == type && pointStart >= startMillis && pointStart < endMillis) {
                points.add(point);
            }
        }
        return points;
    }

    /**
     * One point holding the field-wise sum of the given points, in a derived data set.
     */
    private static DataSet sum(DataType type, List<DataPoint> points) {
        DataSet dataSet = DataSet.create(new DataSource.Builder()
                .setDataType(type)
                .setStreamName("aggregated")
                .setType(DataSource.TYPE_DERIVED)
                .build());
        if (points.isEmpty()) {
            return dataSet;
        }

        long first = Long.MAX_VALUE;
        long last = Long.MIN_VALUE;
        for (DataPoint point : points) {
            first = Math.min(first, point.getStartTime(TimeUnit.MILLISECONDS));
            last = Math.max(last, point.getEndTime(TimeUnit.MILLISECONDS));
        }
        DataPoint total = dataSet.createDataPoint().setTimeInterval(first, last, TimeUnit.MILLISECONDS);
        for (Field field : type.getFields()) {
            if (field.getFormat() == Field.FORMAT_INT32) {
                int sum = 0;
                for (DataPoint point : points) {
                    sum += point.getValue(field).asInt();
                }
                total.getValue(field).setInt(sum);
            } else {
                float sum = 0f;
                for (DataPoint point : points) {
                    sum += point.getValue(field).asFloat();
                }
                total.getValue(field).setFloat(sum);
            }
        }
        dataSet.add(total);
        return dataSet;
    }
}
