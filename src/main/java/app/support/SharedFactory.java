/*
 * Creates a Handle by passing the callback to HandleFactory.create.
 */
package app.support;

import functions.Callback0;

public final class SharedFactory extends BaseFactory {
  public static Handle create(final Callback0 callback) {
    return HandleFactory.create(callback);
  }
}
