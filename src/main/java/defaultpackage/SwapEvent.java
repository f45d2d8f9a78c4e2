package defaultpackage;

/**
 * Told when the lifecycle it is registered with starts, stops or is destroyed.
 */
public interface SwapEvent {
    void onStart();

    void onStop();

    void onDestroy();
}
