// Stand-in for the operator's SMS network: the class MicroEmulator's Connector opens for "sms://".
// It sends nothing; each message is printed as one line "SMS to <number>: <text>".
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection
{
    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
    {
        Connection connection = new Connection();
        connection.number = name.substring("sms://".length());
        return connection;
    }

    public Message newMessage(String type)
    {
        return new Text();
    }

    public void send(Message message) throws IOException
    {
        System.out.println("SMS to " + number + ": " + ((Text)message).text);
    }

    public void close()
    {
    }

    private static class Text implements TextMessage
    {
        private String text;

        public void setPayloadText(String data)
        {
            text = data;
        }
    }
}
