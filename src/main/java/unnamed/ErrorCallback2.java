/*
 * Callback that receives a failure exception together with an associated data object.
 */
package unnamed;

public interface ErrorCallback2 {
	void onError(Exception error, Object data);
}
