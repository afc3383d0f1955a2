// Stand-in for the Sailthru Mobile SDK's MessageStream (push and in-app messaging service), which is not
// served: in-app messages come from a static store, empty unless the host side adds a message (and
// removes it again).
package com.sailthru.mobile.sdk;

import com.sailthru.mobile.sdk.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageStream {
    private static final List<Message> messages = new ArrayList<>();

    public static void addMessage(Message message) {
        messages.add(message);
    }

    public static void removeMessage(Message message) {
        messages.remove(message);
    }

    public void getMessages(MessagesHandler handler) {
        handler.onSuccess(new ArrayList<>(messages));
    }

    /** The stand-in shows no in-app notifications, so the listener is never asked. */
    public void setOnInAppNotificationDisplayListener(OnInAppNotificationDisplayListener listener) {
    }

    public interface OnInAppNotificationDisplayListener {
        boolean shouldPresentInAppNotification(Message message);
    }

    public interface MessagesHandler {
        void onSuccess(ArrayList<Message> messages);

        void onFailure(Error error);
    }
}
