package defaultpackage;

public class TempletConfig {
}
