/*
 * Predicate that inverts the wrapped one through PredicateUtils.testNot. Negating it again wraps
 * it in a further NotPredicate instead of returning the inner one, so each negate adds one layer;
 * the wrapped predicate is not null-checked.
 */
package app.util.predicate;

import androidx.core.util.Predicate;

public final class NotPredicate implements Predicate {
    public final Predicate predicate;

    public NotPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean test(Object arg) {
        return PredicateUtils.testNot(this.predicate, arg);
    }

    @Override
    public Predicate and(Predicate other) {
        return PredicateUtils.and(this, other);
    }

    @Override
    public Predicate negate() {
        return PredicateUtils.not(this);
    }

    @Override
    public Predicate or(Predicate other) {
        return PredicateUtils.or(this, other);
    }
}
