/*
 * Callback with a single no-argument method that signals some work has finished, passing no result
 * back.
 */
package defaultpackage;

public interface  Callback4<T>{
	public abstract void onFinished();
}
