package defaultpackage;

public class SourceReporter {
}
