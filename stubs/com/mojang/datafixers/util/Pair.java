// Stand-in: DataFixerUpper's Pair.
package com.mojang.datafixers.util;

/**
 * Accessors are first() and second(), not getFirst() and getSecond().
 */
public record Pair<A, B>(A first, B second) {
    public static <A, B> Pair<A, B> of(A first, B second) { return new Pair<>(first, second); }
}
