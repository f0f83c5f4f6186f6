// Stand-in for the phone's "sms://" connection, plugged into MicroEmulator's Connector (which looks up
// org.microemu.cldc.<protocol>.Connection). It is a billing stand-in: it refuses every send, unless a test's
// own call sets allowSends; then it keeps the sent messages in sent ("number|text").
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    public static boolean allowSends;

    public static final Vector sent = new Vector();

    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        Connection conn = new Connection();
        conn.number = name.substring(name.indexOf("//") + 2);
        return conn;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        if (!allowSends) {
            throw new IOException("SMS refused: no payment service on this phone");
        }
        sent.addElement(number + "|" + ((TextMessage) message).getPayloadText());
    }

    public void close() {
    }

    static final class Text implements TextMessage {
        private String text;

        public void setPayloadText(String data) {
            text = data;
        }

        public String getPayloadText() {
            return text;
        }
    }
}
