import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message on its own thread through the Wireless Messaging API. status is 1 while
 * sending, 2 once sent and 3 on an error.
 */
public final class SmsSender implements Runnable
{
    public int status = 0;
    private String number = "";
    private String text = "";
    private MessageConnection connection = null;

    public final void setMessage(String number, String text)
    {
        this.number = number;
        this.text = text;
    }

    public final void start()
    {
        // status is set before the thread starts, so a caller that checks it right after start
        // returns never sees the old value.
        status = 1;
        new Thread(this).start();
    }

    public final void cancel()
    {
        try
        {
            if (connection != null)
                connection.close();
        }
        catch (Exception ex) { }
    }

    public final void run()
    {
        try
        {
            connection = (MessageConnection)Connector.open("sms://" + number);
            TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            connection.close();
            // status becomes 2 only after both send and close return. An exception from open, send
            // or close goes to the catch and sets 3.
            status = 2;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            status = 3;
        }
    }
}
