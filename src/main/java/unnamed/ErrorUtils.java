package unnamed;

/**
 * Provides utility methods for handling errors.
 */
public final class ErrorUtils {

  /**
   * Rethrow fatal errors. Example of fatal errors are {@link ThreadDeath} and
   * {@link OutOfMemoryError}
   * 
   * @param t
   *          Exception to check for fatality
   */
  public static void rethrowFatal(final Throwable t) {
    // Any other throwable falls through and the method returns normally, so callers go on to
    // handle it.
    if (t instanceof ThreadDeath) {
      throw (ThreadDeath) t;
    }
    if (t instanceof OutOfMemoryError) {
      throw (OutOfMemoryError) t;
    }
  }

  /**
   * Finds the nested cause of the given exception.
   * 
   * @param t
   *          throwable
   * @return root cause
   */
  public static Throwable getRootCause(final Throwable t) {
    // t must not be null. A throwable with no cause is returned as is.
    Throwable current = t;
    while (current.getCause() != null) {
      current = current.getCause();
    }
    return current;
  }

}
