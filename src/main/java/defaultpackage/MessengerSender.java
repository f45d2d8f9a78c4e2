/*
 * Sends an integer status to a Messenger as a Message that carries the status in arg1 and this
 * sender's tag under the "tag" key of its data Bundle.
 */
package defaultpackage;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class MessengerSender implements StatusSender {

    private final Messenger messenger;
    private final String tag;

    MessengerSender(Messenger messenger, String tag) {
        this.messenger = messenger;
        this.tag = tag;
    }

    @Override
    public void send(int status) {
        try {
            messenger.send(createMessage(status));
        } catch (RemoteException e) {
            // RemoteException is checked, so it is wrapped in an unchecked exception to fit the
            // send signature.
            throw new RuntimeException(e);
        }
    }

    private Message createMessage(int status) {
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = status;
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        message.setData(bundle);
        return message;
    }
}
