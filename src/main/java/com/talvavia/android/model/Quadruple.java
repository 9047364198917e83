/*
 * The four fields are public and final, so they cannot be reassigned, and with no equals or
 * hashCode two instances compare by identity.
 */
package com.talvavia.android.model;

/**
 * Holds four values, like android.util.Pair holds two.
 */
public class Quadruple<A, B, C, D>
{
    public final A first;
    public final B second;
    public final C third;
    public final D fourth;

    public Quadruple(A first, B second, C third, D fourth)
    {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
