package defaultpackage;

public class TaskCheckManager {
}
