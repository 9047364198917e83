/*
 * The fields are public and final; the create factory lets the compiler infer the three type
 * arguments from its parameters.
 */
package com.talvavia.android.model;

/**
 * Holds three values, like android.util.Pair holds two.
 */
public class Triple<A, B, C>
{
    public final A first;
    public final B second;
    public final C third;

    public Triple(A first, B second, C third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <A, B, C> Triple<A, B, C> create(A a, B b, C c)
    {
        return new Triple<>(a, b, c);
    }
}
