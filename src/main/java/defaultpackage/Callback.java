package defaultpackage;

/**
 * The base of a request's callbacks for an answer carrying T; DownloadCallback adds the events.
 */
public interface Callback<T> {
}
