package defaultpackage;

public class TemplateTargetRegistry {
}
