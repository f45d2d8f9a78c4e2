/*
 * A package-private abstract subtype of BaseIntAdapter that adds no members.
 */
package defaultpackage;

abstract class BaseHandler extends BaseIntAdapter {
}
