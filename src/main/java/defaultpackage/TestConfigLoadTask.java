package defaultpackage;

/**
 * Reads the test-user file once, off the UI thread, and records whether test mode is on.
 */
class TestConfigLoadTask implements Runnable {

    @Override
    public void run() {
        SdkCore.TestUserHelper.sReady = new boolean[]{SdkCore.TestUserHelper.loadTestConfig(AppContext.getContext())};
    }
}
