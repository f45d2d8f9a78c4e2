/*
 * Two-argument consumer whose accept method may throw any checked Exception.
 */
package defaultpackage;

public interface ThrowingBiConsumer<T1,T2> {

	void accept(T1 one,T2 two) throws Exception;

}
