/*
 * Jaxen variable context with no variables: every lookup throws UnresolvableException naming the
 * prefix and local name.
 */
package defaultpackage;

import org.jaxen.UnresolvableException;
import org.jaxen.VariableContext;

final class NullVariableContext implements VariableContext {
	
	@Override
	public Object getVariableValue(String namespaceURI,
				       String prefix,
				       String localName) throws UnresolvableException {
	    
	    throw new UnresolvableException( "Variable \"" + prefix + ":" + localName + "\" referenced, but no variable context available" );
	}
	
}
