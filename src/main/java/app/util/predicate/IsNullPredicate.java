/*
 * Predicate that is true only for a null argument, chosen by PredicateUtils.isEqualTo when its
 * target is null; and, or and negate wrap it in new And, Or and Not predicates.
 */
package app.util.predicate;

import androidx.core.util.Predicate;

public final class IsNullPredicate implements Predicate {
    public IsNullPredicate() {
    }

    @Override
    public final boolean test(Object arg) {
        return PredicateUtils.isNullValue(arg);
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
