/*
 * Builds a kotlin Pair from two values, keeping their types.
 */
package app.support;

import kotlin.Pair;

public final class Pairs
{
  public static final <A,B> Pair<A,B> of(final A a, final B b)
  {
    return new Pair<A,B>(a, b);
  }
}
