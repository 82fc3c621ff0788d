/*
 * Stand-in for Cloud Firestore's client, which needs a server that can't be reached here: one
 * shared in-memory store of collections of documents, with only the members that the app calls.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /**
     * Held in memory only, so the data ends with the process, unlike Firestore's server store.
     */
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collections.computeIfAbsent(collectionPath, name -> new LinkedHashMap<>()));
    }
}
