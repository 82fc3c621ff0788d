/*
 * Stand-in for Firestore's query, run on the in-memory store. A document without a filtered or
 * ordered field matches nothing; numbers compare by value, dates and strings by their own order.
 * Values of different types can't be compared: the query then fails.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final Map<String, Map<String, Object>> documents;
    private final Predicate<Map<String, Object>> filter;
    private final Comparator<Map<String, Object>> order;

    Query(Map<String, Map<String, Object>> documents, Predicate<Map<String, Object>> filter,
          Comparator<Map<String, Object>> order) {
        this.documents = documents;
        this.filter = filter;
        this.order = order;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, comparison -> comparison == 0, value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, comparison -> comparison <= 0, value);
    }

    public Query orderBy(String field, Direction direction) {
        Comparator<Map<String, Object>> byField = (a, b) -> compare(a.get(field), b.get(field));
        if (direction == Direction.DESCENDING) {
            byField = byField.reversed();
        }
        // Ties keep insertion order, while Firestore breaks them by document id.
        return new Query(documents, filter.and(document -> document.get(field) != null), order.thenComparing(byField));
    }

    /**
     * Completes at once from memory, while Firestore's task completes later.
     */
    public Task<QuerySnapshot> get() {
        try {
            List<DocumentSnapshot> result = new ArrayList<>();
            documents.entrySet().stream()
                    .filter(document -> filter.test(document.getValue()))
                    .sorted((a, b) -> order.compare(a.getValue(), b.getValue()))
                    .forEach(document -> result.add(new DocumentSnapshot(document.getKey(), document.getValue())));
            return Tasks.forResult(new QuerySnapshot(result));
        } catch (ClassCastException e) {
            return Tasks.forException(new FirebaseFirestoreException(e.getMessage()));
        }
    }

    private Query where(String field, IntPredicate test, Object value) {
        return new Query(documents, filter.and(document -> document.get(field) != null
                && test.test(compare(document.get(field), value))), order);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Values of different types throw ClassCastException and fail the query, while Firestore
        // orders across types and lets a filter match only values of the same type.
        return ((Comparable<Object>) a).compareTo(b);
    }
}
