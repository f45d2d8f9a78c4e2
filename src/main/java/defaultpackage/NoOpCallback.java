/*
 * Implements EventSource.Callback with an empty body and adds no behavior.
 */
package defaultpackage;

public final class NoOpCallback
  implements EventSource.Callback
{
}
