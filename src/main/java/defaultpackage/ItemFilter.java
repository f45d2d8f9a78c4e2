/*
 * Abstract predicate that decides whether an Item is accepted.
 */
package defaultpackage;

public abstract class ItemFilter {
	
	public abstract boolean accept(Item item);
}
