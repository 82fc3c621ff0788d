/*
 * Stand-in for Firestore's collection reference: a query over all the collection's documents.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class CollectionReference extends Query {

    CollectionReference(Map<String, Map<String, Object>> documents) {
        // Keeps insertion order, while Firestore sorts by document id.
        super(documents, document -> true, (a, b) -> 0);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(documents, documentPath);
    }
}
