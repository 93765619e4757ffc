/*
 * Predicate that is true when target.equals the tested value, so target must be non-null.
 * PredicateUtils.isEqualTo builds one only for non-null targets and uses IsNullPredicate
 * otherwise; the combinators wrap it in new And, Or or Not predicates.
 */
package app.util.predicate;

import androidx.core.util.Predicate;

public final class EqualsPredicate implements Predicate {
    public final Object target;

    public EqualsPredicate(Object obj) {
        this.target = obj;
    }

    @Override
    public final boolean test(Object sec) {
        return PredicateUtils.isEqualValue(this.target, sec);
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
