/*
 * Single-socket Connection for the string protocol: each request is framed as a
 * separator-delimited line with a running id, sent over a StringSocket and answered by a
 * StringReply checked against that id. With connected set, the socket stays open across calls and
 * one reconnect is tried after a failure; otherwise a socket is opened and closed for each
 * request.
 */
package sicg.stringservice.client;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;

import sicg.stringservice.util.CommunicationInfo;
import sicg.stringservice.util.StringSocket;

public class SimpleConnection implements Connection {
	private InetAddress address;

	private int port;

	private String clientId;

	private boolean connected;

	private StringSocket inOut;

	/**
	 * Sequence number of the next message, incremented by each buildMessage call.
	 */
	private long id;

	public SimpleConnection(InetAddress address, int port, String clientId) {
		this.address = address;
		this.port = port;
		this.clientId = clientId;
		connected = false;
		inOut = null;
		id = 0;
	}

	private String buildMessage(StringRequest request, long delayms) {
		// Version du format de message
		StringBuffer buffer = new StringBuffer("1");
		buffer.append(CommunicationInfo.IP_FIELDS_SEPARATOR);
		// The post-increment sends the current id and then advances it, so request reads this.id
		// before building the message to know which id the reply must echo.
		buffer.append(id++);
		buffer.append(CommunicationInfo.IP_FIELDS_SEPARATOR);
		buffer.append(delayms);
		buffer.append(CommunicationInfo.IP_FIELDS_SEPARATOR);
		buffer.append(clientId);
		buffer.append(CommunicationInfo.IP_FIELDS_SEPARATOR);
		buffer.append(request.getIPMessage());
		buffer.append(CommunicationInfo.IP_FIELDS_SEPARATOR);

		return buffer.toString();
	}

	public void close() {
		if (inOut != null) {
			inOut.close();
			inOut = null;
		}
	}

	public StringReply request(StringRequest request, long delayms) throws IOException {
		long startTime = System.currentTimeMillis();
		StringReply reply = null;

		long id = this.id;
		String message = buildMessage(request, delayms);

		// A failure other than a timeout on the kept socket is swallowed; tryRequest has already
		// closed it, so the retry below opens a new socket with the same message and id.
		if (connected)
			try {
				reply = tryRequest(message, delayms, id);
			} catch (InterruptedIOException e) { // Notifier le délai expiré
				throw e;
			} catch (IOException e) {
			}
		if (reply == null)
			reply = tryRequest(message, startTime - System.currentTimeMillis() + delayms, id);
		return reply;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	private StringReply tryRequest(String message, long delayms, long id) throws IOException {
		// Si le délai est déjà écoulé (un délai nul désarmerait le socket)
		if (delayms <= 0)
			throw new InterruptedIOException();
		if (inOut == null)
			inOut = new StringSocket(address, port, CommunicationInfo.IP_TERMINATOR);

		StringReply reply = null;
		try {
			inOut.getSocket().setSoTimeout((int) delayms);
			inOut.send(message);
			String replyText = inOut.receive();
			reply = new StringReply(replyText, id);
		} catch (IOException e) {
			close();
			throw e;
		} finally {
			// Si aucune connexion au serveur n'est demandée
			if (!connected)
				close();
		}
		return reply;
	}
}
