/*
 * Predicate that is true only when both stored predicates accept the argument;
 * PredicateUtils.testAnd uses &&, so second is not tested when first fails. Calls to and, or and
 * negate wrap this object in new And, Or and Not predicates, so combinations nest as trees.
 */
package app.util.predicate;

import androidx.core.util.Predicate;

public final class AndPredicate implements Predicate {
    public final Predicate first;
    public final Predicate second;

    public AndPredicate(Predicate a, Predicate b) {
        this.first = a;
        this.second = b;
    }

    @Override
    public final boolean test(Object arg) {
        return PredicateUtils.testAnd(this.first, this.second, arg);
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
