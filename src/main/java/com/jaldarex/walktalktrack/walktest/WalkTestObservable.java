package com.jaldarex.walktalktrack.walktest;

import com.jaldarex.walktalktrack.model.ObservableModel;

import java.util.Observable;

public class WalkTestObservable extends Observable {

    // Method to set value & invoking the observers for updating value

    public void valueUpdated(ObservableModel observableModel) {
        // setChanged must come first, because notifyObservers sends nothing without it.
        setChanged();
        notifyObservers(observableModel);
    }

}
