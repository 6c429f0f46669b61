/*
 * Declares a sink that takes a byte array with a length, plus a readiness check.
 */
package unnamed;

public interface ByteSink {
	void write(byte[] bytes, int length);

	boolean isReady();
}
