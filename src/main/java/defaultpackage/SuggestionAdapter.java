package defaultpackage;

public class SuggestionAdapter {
}
