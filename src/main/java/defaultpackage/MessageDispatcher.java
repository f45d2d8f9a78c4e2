/*
 * Coordinates one shown item and at most one waiting item, each identified by a callback held
 * through a weak reference, and hides them after a timeout. Timeouts are messages posted to a
 * main-looper Handler with the record as their object, so removeCallbacksAndMessages(record)
 * cancels just that record's timer. All state is guarded by one lock, and onShow and onDismiss are
 * called while it is held. Dismissing notifies the callback but leaves the record in place;
 * removeCallback clears the current record and promotes the waiting one.
 */
package defaultpackage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MessageDispatcher {
    private static MessageDispatcher instance;

    private final Object lock;

    private final Handler handler;

    private Record currentRecord;
    private Record pendingRecord;

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    private MessageDispatcher() {
        lock = new Object();
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Message code 0 is the only one handled; it carries the Record whose timer ran
                // out.
                switch (message.what) {
                    case 0:
                        onRecordTimeout((Record) message.obj);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Cancels the timer and calls onDismiss only; the slot stays taken until removeCallback is
     * called.
     */
    public void dismiss(Callback callback, int event) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                dismissRecord(currentRecord, event);
            } else if (isNext(callback)) {
                dismissRecord(pendingRecord, event);
            }
        }
    }

    public void removeCallback(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                currentRecord = null;
                if (pendingRecord != null) {
                    showNext();
                }
            }
        }
    }

    public void restart(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleRecord(currentRecord);
            }
        }
    }

    /**
     * Cancels the pending timeout; resume later schedules a full new delay rather than the time
     * left.
     */
    public void pause(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && (!currentRecord.paused)) {
                currentRecord.paused = true;
                handler.removeCallbacksAndMessages(currentRecord);
            }
        }
    }

    public void resume(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && currentRecord.paused) {
                currentRecord.paused = false;
                scheduleRecord(currentRecord);
            }
        }
    }

    public boolean isShowingOrQueued(Callback callback) {
        synchronized (lock) {
            return isCurrent(callback) || isNext(callback);
        }
    }

    /**
     * If the waiting callback has been garbage-collected, nothing is shown and the current slot
     * stays empty.
     */
    private void showNext() {
        if (pendingRecord != null) {
            currentRecord = pendingRecord;
            pendingRecord = null;

            final Callback callback = currentRecord.callbackRef.get();
            if (callback != null) {
                callback.onShow();
            } else {
                currentRecord = null;
            }
        }
    }

    private boolean dismissRecord(Record record, int event) {
        final Callback callback = record.callbackRef.get();
        if (callback != null) {
            handler.removeCallbacksAndMessages(record);
            callback.onDismiss(event);
            return true;
        }
        return false;
    }

    private boolean isCurrent(Callback callback) {
        return currentRecord != null && currentRecord.matches(callback);
    }

    private boolean isNext(Callback callback) {
        return pendingRecord != null && pendingRecord.matches(callback);
    }

    private void scheduleRecord(Record record) {
        // -2 never times out; -1 uses the short delay, other non-positive values the long one
        if (record.duration == -2) {
            return;
        }
        int delay = 2750;
        if (record.duration > 0) {
            delay = record.duration;
        } else if (record.duration == -1) {
            delay = 1500;
        }

        // Removing the old message first makes restart replace the timer instead of adding a
        // second one.
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), delay);
    }

    /**
     * The identity check drops a late message for a record that has already been replaced or
     * removed; a live one is dismissed with event 2.
     */
    void onRecordTimeout(Record record) {
        synchronized (lock) {
            if (currentRecord == record || pendingRecord == record) {
                dismissRecord(record, 2);
            }
        }
    }

    public interface Callback {
        void onShow();

        void onDismiss(int event);
    }

    static class Record {
        WeakReference<Callback> callbackRef;
        int duration;
        boolean paused;

        /**
         * A null argument or a collected callback never matches.
         */
        boolean matches(Callback callback) {
            return callback != null && callbackRef.get() == callback;
        }
    }
}
