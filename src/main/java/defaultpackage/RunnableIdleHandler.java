package defaultpackage;

import android.os.MessageQueue;

/**
 * 空闲时执行一次任务后移除自身
 */
final class RunnableIdleHandler implements MessageQueue.IdleHandler {
    /**
     * Must be set before the handler is added to a queue, since queueIdle calls it without a null
     * check.
     */
    Runnable task;

    @Override
    public final boolean queueIdle() {

        task.run();

        return false;
    }

}
