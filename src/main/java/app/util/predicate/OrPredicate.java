/*
 * Predicate that is true when either stored predicate accepts the argument; PredicateUtils.testOr
 * uses ||, so second runs only when first returns false. Calls to and, or and negate wrap this
 * object in new And, Or and Not predicates.
 */
package app.util.predicate;

import androidx.core.util.Predicate;

public final class OrPredicate implements Predicate {
    public final Predicate first;
    public final Predicate second;

    public OrPredicate(Predicate a, Predicate b) {
        this.first = a;
        this.second = b;
    }

    @Override
    public final boolean test(Object arg) {
        return PredicateUtils.testOr(this.first, this.second, arg);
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
