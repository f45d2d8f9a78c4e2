/*
 * Declares a getter view of a message's state, plus with-methods that return a MessageView
 * carrying the given options, index or name. The nested Builder produces views through build,
 * Consumer receives them, Counter exposes the state value, and Callback reports open, close and
 * error events.
 */
package defaultpackage;

public interface MessageView {
    int getIndex();

    int getFlags();

    int getLevel();

    boolean isEnabled();

    Counter getState();

    MessageOptions getOptions();

    int getPriority();

    String getSource();

    byte getMode();

    boolean isSealed();

    String getDescription();

    Object getRawValue();

    String getTag();

    long getTimestamp();

    int getCount();

    long getDuration();

    String getLabel();

    int getMaxSize();

    boolean isActive();

    boolean isValid();

    int getCode();

    boolean isClosed();

    boolean isRequired();

    int getOffset();

    boolean isReady();

    Throwable getError();

    MessageView withOptions(MessageOptions options);

    MessageView withIndex(int index);

    MessageView withName(String name);

    interface Builder {
        void reset();

        boolean isDirty();

        void clearAll();

        boolean isMutable();

        int getFieldCount();

        boolean isMergeable();

        Object getValue();

        void freeze();

        void markClean();

        boolean hasOptions(MessageOptions options);

        ValueSource.ValueKind getKeyKind();

        /**
         * build is the only Builder member that yields a MessageView.
         */
        MessageView build();

        boolean hasIndex(int index);
    }

    public interface Consumer {
        void accept(MessageView msg);
    }

    public interface Counter {
        int getValue();
    }

    public interface Callback {
        void onOpen();

        void onClose();

        void onError();
    }
}
