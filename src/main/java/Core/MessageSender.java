/*
 * Sends one SMS on its own thread so the caller never waits for the network, then calls exactly
 * one of the two actions from that thread.
 */
package Core;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** Sends a text message through the phone's Wireless Messaging API, then runs one of the two actions. */
public final class MessageSender implements Runnable {

    private final String text;

    private final String number;

    private final Action onSent;

    private final Action onFailed;

    private MessageSender(String text, String number, Action onSent, Action onFailed) {
        this.text = text;
        this.number = number;
        this.onSent = onSent;
        this.onFailed = onFailed;
    }

    public static void send(String text, String number, Action onSent, Action onFailed) {
        new Thread(new MessageSender(text, number, onSent, onFailed)).start();
    }

    public void run() {
        boolean sent = false;
        try {
            // A null or empty number skips sending and reports failure.
            if (number != null && number.length() > 0) {
                MessageConnection conn = (MessageConnection) Connector.open("sms://" + number);
                try {
                    TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
                    message.setPayloadText(text);
                    conn.send(message);
                    sent = true;
                } finally {
                    // Closed whether or not send throws, so the connection is released before
                    // either action runs.
                    conn.close();
                }
            }
        } catch (Throwable e) {
            sent = false;
        }
        if (sent) {
            onSent.perform();
        } else {
            onFailed.perform();
        }
    }
}
