package defaultpackage;

public class HtmlEvent {
}
