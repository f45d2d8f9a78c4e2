// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

public abstract class Fetcher {
}
