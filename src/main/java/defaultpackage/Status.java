/*
 * Status contract: implementations report through isValid, which InverseBooleanMatcher reads to
 * match a RequestState.
 */
package defaultpackage;

public interface Status extends Validatable {

    boolean isValid();

}
