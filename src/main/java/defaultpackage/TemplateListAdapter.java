package defaultpackage;

public class TemplateListAdapter {
}
