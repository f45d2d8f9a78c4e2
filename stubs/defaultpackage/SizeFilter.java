// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

/** An option filter; the stand-in changes nothing. */
public class SizeFilter implements ResultListener {
    @Override
    public void onResult(ResultEvent event) {
    }
}
