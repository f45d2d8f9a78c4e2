package defaultpackage;

/**
 * An action that TaskCheckManager runs once its check passes; the code says what kind it is
 * (1 open a template).
 */
public abstract class CheckedTask implements Runnable {

    private final int code;

    public CheckedTask(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
