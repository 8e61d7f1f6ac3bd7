/*
 * Stand-in for com.google.android.gms.wearable.NodeClient (Google Play services Wearable Data
 * Layer), which no registry serves. The network is one paired node, nearby.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

/**
 * Lists the nodes connected to this device.
 */
public class NodeClient {

    NodeClient() {
    }

    /** The connected nodes: the one paired node. */
    public Task<List<Node>> getConnectedNodes() {
        Node paired = new Node() {
            @Override
            public String getId() {
                return LocalDataLayer.PAIRED_NODE_ID;
            }

            @Override
            public boolean isNearby() {
                return true;
            }

            @Override
            public String toString() {
                return "Node{" + LocalDataLayer.PAIRED_NODE_ID + ", nearby}";
            }
        };
        return Tasks.forResult(Collections.singletonList(paired));
    }
}
