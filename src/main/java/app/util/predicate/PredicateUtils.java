/*
 * Static helpers behind this package's predicate classes: factories that build And, Or, Not,
 * Equals and IsNull predicates, and evaluators that those classes' test methods call. Combining
 * always yields a new object that nests its inputs; for example isEqualTo(5).and(p) gives an
 * AndPredicate holding an EqualsPredicate for 5 and p.
 */
package app.util.predicate;

import android.annotation.SuppressLint;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class PredicateUtils<T> {

    @SuppressLint("MissingNullability")
    public static Predicate and(Predicate other, @SuppressLint("MissingNullability") Predicate predicate) {
        Predicate x = other;
        // Only the right-hand predicate is null-checked; every caller in this package passes
        // itself as the left.
        Objects.requireNonNull(predicate);
        return new AndPredicate(x, predicate);
    }

    @SuppressLint("MissingNullability")
    public static Predicate or(Predicate other, @SuppressLint("MissingNullability") Predicate predicate) {
        Predicate x = other;
        Objects.requireNonNull(predicate);
        return new OrPredicate(x, predicate);
    }

    @SuppressLint("MissingNullability")
    public static <T> Predicate<T> isEqualTo(@SuppressLint("MissingNullability") Object target) {
        // A null target has no equals method to call, so it gets an IsNullPredicate instead.
        if (target == null) {
            return (Predicate<T>) new IsNullPredicate();
        }
        return (Predicate<T>) new EqualsPredicate(target);
    }

    @SuppressLint("MissingNullability")
    public static <T> Predicate<T> negateOf(@SuppressLint("MissingNullability") Predicate<? super T> predicate) {
        Objects.requireNonNull(predicate);
        // Uses the predicate's own negate, which for this package's classes returns a new
        // NotPredicate.
        return (Predicate<T>) predicate.negate();
    }

    @SuppressLint("MissingNullability")
    public static Predicate not(Predicate predicate) {
        return new NotPredicate(predicate);
    }

    public static boolean testAnd(Predicate predicate, Predicate other, Object obj) {
        // With &&, other is not tested once predicate returns false.
        if (predicate.test(obj) && other.test(obj)) {
            return true;
        }
        return false;
    }


    public static boolean testNot(Predicate predicate, Object obj) {
        return !predicate.test(obj);
    }

    public static boolean testOr(Predicate predicate, Predicate other, Object obj) {
        return predicate.test(obj) || other.test(obj);
    }


    public static boolean isNullValue(Object obj) {
        return Objects.isNull(obj);
    }

    public static boolean isEqualValue(Object value, Object other) {
        // value must be non-null; EqualsPredicate receives a non-null target from isEqualTo.
        return value.equals(other);
    }
}
