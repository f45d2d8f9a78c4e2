/*
 * Declares parse, bind and size hooks that concrete binders implement for T.
 */
package defaultpackage;

abstract class AbstractBinder<T, B>{

	abstract T parse(Object obj);
	
	abstract void bind(T t, BindTarget target);
	
	abstract int sizeOf(T t);
	
}
