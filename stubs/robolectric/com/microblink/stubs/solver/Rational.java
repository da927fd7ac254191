/*
 * Part of the stand-in for the SDK's native solver library: exact fractions for its arithmetic.
 */
package com.microblink.stubs.solver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

final class Rational {

    static final Rational ZERO = new Rational(BigInteger.ZERO, BigInteger.ONE);
    static final Rational ONE = new Rational(BigInteger.ONE, BigInteger.ONE);

    final BigInteger numerator;
    final BigInteger denominator;

    private Rational(BigInteger numerator, BigInteger denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /** The fraction in lowest terms with a positive denominator; the denominator must not be zero. */
    static Rational of(BigInteger numerator, BigInteger denominator) {
        if (denominator.signum() < 0) {
            numerator = numerator.negate();
            denominator = denominator.negate();
        }
        BigInteger gcd = numerator.gcd(denominator);
        return gcd.signum() == 0 ? ZERO : new Rational(numerator.divide(gcd), denominator.divide(gcd));
    }

    static Rational parse(String decimal) {
        BigDecimal value = new BigDecimal(decimal);
        return value.scale() > 0
                ? of(value.unscaledValue(), BigInteger.TEN.pow(value.scale()))
                : of(value.toBigIntegerExact(), BigInteger.ONE);
    }

    boolean isInteger() {
        return denominator.equals(BigInteger.ONE);
    }

    boolean isZero() {
        return numerator.signum() == 0;
    }

    int signum() {
        return numerator.signum();
    }

    Rational add(Rational other) {
        return of(numerator.multiply(other.denominator).add(other.numerator.multiply(denominator)),
                denominator.multiply(other.denominator));
    }

    Rational negate() {
        return new Rational(numerator.negate(), denominator);
    }

    Rational subtract(Rational other) {
        return add(other.negate());
    }

    Rational multiply(Rational other) {
        return of(numerator.multiply(other.numerator), denominator.multiply(other.denominator));
    }

    /** The quotient; the divisor must not be zero. */
    Rational divide(Rational other) {
        return of(numerator.multiply(other.denominator), denominator.multiply(other.numerator));
    }

    /** This to an integer power; a zero base needs a positive exponent. */
    Rational pow(int exponent) {
        Rational power = of(numerator.pow(Math.abs(exponent)), denominator.pow(Math.abs(exponent)));
        return exponent < 0 ? ONE.divide(power) : power;
    }

    Rational abs() {
        return signum() < 0 ? negate() : this;
    }

    /** The exact square root, or null when there is none in fractions. */
    Rational sqrt() {
        if (signum() < 0) {
            return null;
        }
        BigInteger top = numerator.sqrt();
        BigInteger bottom = denominator.sqrt();
        return top.pow(2).equals(numerator) && bottom.pow(2).equals(denominator) ? of(top, bottom) : null;
    }

    /** The value as a decimal rounded to four places, without trailing zeros. */
    String toDecimal() {
        BigDecimal value = new BigDecimal(numerator).divide(new BigDecimal(denominator), MathContext.DECIMAL64)
                .setScale(4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return value.toPlainString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Rational && numerator.equals(((Rational) other).numerator)
                && denominator.equals(((Rational) other).denominator);
    }

    @Override
    public int hashCode() {
        return numerator.hashCode() * 31 + denominator.hashCode();
    }
}
