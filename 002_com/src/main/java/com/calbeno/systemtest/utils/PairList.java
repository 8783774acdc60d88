/*
 * An ArrayList of Pair values where both the two-argument constructor and the of method append a
 * pair. of returns the same list, so new PairList<>("a", 1).of("b", 2) holds two pairs in that
 * order.
 */
package com.calbeno.systemtest.utils;

import java.util.ArrayList;

import org.apache.commons.lang3.tuple.Pair;

public class PairList<L, R> extends ArrayList<Pair<L, R>> {
    public PairList() {
        super();
    }

    public PairList(L left, R right) {
        this();
        this.add(Pair.of(left, right));
    }

    public PairList<L, R> of(L left, R right) {
        this.add(Pair.of(left, right));
        return this;
    }
}
