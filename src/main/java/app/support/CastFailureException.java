/*
 * ClassCastException subtype thrown with a message.
 */
package app.support;

public class CastFailureException extends ClassCastException {
  public CastFailureException(String message) {
    super(message);
  }
}
