/*
 * Unchecked exception carrying an optional message.
 */
package app.support;

public final class ApplicationException extends RuntimeException {
  public ApplicationException(String message) {
    super(message);
  }
  public ApplicationException() {}

}
