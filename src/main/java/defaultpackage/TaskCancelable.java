package defaultpackage;

public interface TaskCancelable {
    void cancelTask();
}
