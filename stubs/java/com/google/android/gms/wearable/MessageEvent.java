/*
 * Stand-in for com.google.android.gms.wearable.MessageEvent (Google Play services Wearable Data
 * Layer). Only the members the app calls.
 */
package com.google.android.gms.wearable;

/**
 * A message received from a node, handed to {@link WearableListenerService#onMessageReceived}.
 */
public interface MessageEvent {

    /** The path the sender gave to {@link MessageClient#sendMessage}. */
    String getPath();

    /** The payload the sender gave; never null. */
    byte[] getData();
}
