package defaultpackage;

public class SuggestionListAdapter {
}
