/*
 * Stand-in for FirebaseUI's Firestore adapter (served only on androidx and the real Firestore), on
 * the support library's RecyclerView: startListening runs the options' query on the Firestore
 * stand-in and shows its documents in query order; a failed query goes to onError.
 */
package com.firebase.ui.firestore;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.Collections;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirestoreRecyclerOptions<T> options;
    private ObservableSnapshotArray<T> snapshots;
    private boolean listening;

    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        this.options = options;
        this.snapshots = new ObservableSnapshotArray<>(Collections.emptyList(), options.modelClass);
    }

    /**
     * Runs the query once, while FirebaseUI keeps a snapshot listener and updates the rows as
     * documents change.
     */
    public void startListening() {
        listening = true;
        options.query.get()
                .addOnSuccessListener(result -> {
                    if (listening) {
                        snapshots = new ObservableSnapshotArray<>(result.getDocuments(), options.modelClass);
                        notifyDataSetChanged();
                    }
                })
                .addOnFailureListener(e -> onError((FirebaseFirestoreException) e));
    }

    public void stopListening() {
        // Only drops a result that has not arrived yet, while FirebaseUI also removes its
        // listener.
        listening = false;
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, snapshots.get(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    public void onError(FirebaseFirestoreException e) {
    }
}
