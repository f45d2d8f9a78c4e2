package defaultpackage;

/** Being written by STA. */
public class EmojiButtonAdapter {
}
