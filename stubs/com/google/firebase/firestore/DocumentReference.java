/*
 * Stand-in for Firestore's document reference: reads and writes one document of the in-memory store.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Both tasks here are complete on return, while Firestore completes reads and writes
 * asynchronously.
 */
public class DocumentReference {
    private final Map<String, Map<String, Object>> documents;
    private final String id;

    DocumentReference(Map<String, Map<String, Object>> documents, String id) {
        this.documents = documents;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, documents.get(id)));
    }

    public Task<Void> set(Map<String, Object> data) {
        documents.put(id, new HashMap<>(data));
        return Tasks.forResult(null);
    }
}
