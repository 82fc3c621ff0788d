/*
 * Stand-in for FirebaseUI's snapshot list: the query's documents, each read as the model class.
 */
package com.firebase.ui.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.AbstractList;
import java.util.List;

/**
 * Holds a fixed list here, while FirebaseUI's array follows a live query and notifies listeners.
 */
public class ObservableSnapshotArray<T> extends AbstractList<T> {
    private final List<DocumentSnapshot> snapshots;
    private final Class<T> modelClass;

    ObservableSnapshotArray(List<DocumentSnapshot> snapshots, Class<T> modelClass) {
        this.snapshots = snapshots;
        this.modelClass = modelClass;
    }

    public DocumentSnapshot getSnapshot(int index) {
        return snapshots.get(index);
    }

    @Override
    public T get(int index) {
        return snapshots.get(index).toObject(modelClass);
    }

    @Override
    public int size() {
        return snapshots.size();
    }
}
