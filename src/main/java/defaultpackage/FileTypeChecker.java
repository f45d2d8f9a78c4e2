package defaultpackage;

public class FileTypeChecker {
}
