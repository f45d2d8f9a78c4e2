package defaultpackage;

public class TemplateDownloadEvent {
}
