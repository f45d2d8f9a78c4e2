/*
 * Plain mutable holder for a public int count and a boolean flag.
 */
package defaultpackage;

final class StateHolder
{
  public int count;
  public boolean flag;
}
