package defaultpackage;

/**
 * The HTML of a loaded search page, posted from the page's script bridge.
 */
public class HtmlEvent {
    public final String html;

    public HtmlEvent(String html) {
        this.html = html;
    }
}
