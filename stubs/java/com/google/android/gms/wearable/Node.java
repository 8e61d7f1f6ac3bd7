/*
 * Stand-in for com.google.android.gms.wearable.Node (Google Play services Wearable Data Layer),
 * which no registry serves for this project. Only the members the app calls.
 */
package com.google.android.gms.wearable;

/**
 * A device in the Wear network. In the stand-in there is exactly one paired node.
 */
public interface Node {

    /** Opaque id used as the target of messages and channels. */
    String getId();

    /** Whether the node is directly connected (not through the cloud). */
    boolean isNearby();
}
