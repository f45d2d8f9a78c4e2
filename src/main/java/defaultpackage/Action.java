package defaultpackage;

/**
 * A piece of work run by CrashHandleRxUtils.
 */
public interface Action {
    void action() throws Exception;
}
