/*
 * Package-private final subclass of Jaxen's DOM DocumentNavigator that adds no members.
 */
package defaultpackage;

import org.jaxen.dom.DocumentNavigator;

final class XmlDocumentNavigator extends DocumentNavigator
{
}
