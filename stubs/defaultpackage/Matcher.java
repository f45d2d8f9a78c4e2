// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

/** A constraint controller: which requests carry the constraint, and whether a source state blocks them. */
public abstract class Matcher {
    protected final ComponentSource.StatusSource source;

    protected Matcher(ComponentSource.StatusSource source) {
        this.source = source;
    }

    abstract boolean matches(RequestState item);

    abstract boolean matches(Object item);
}
