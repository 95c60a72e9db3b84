/*
 * Pool-backed Connection: a nested Adapter plugs SimpleConnection into AbstractConnectionPool,
 * which lends one of a fixed set of connections per request and queues the caller if none is free.
 * The caller's delay covers both that wait and the exchange itself.
 */
package sicg.stringservice.client;

import java.io.IOException;
import java.net.InetAddress;

import sicg.service.client.AbstractConnectionPool;

public class ConnectionPool implements Connection {
	static class Adapter extends AbstractConnectionPool {
		Adapter(InetAddress address,
		      int port,
		      String clientId,
		      int physicalConnectionNumber) {
			super(address, port, clientId, physicalConnectionNumber);
		}

		protected void closeConnection(Object connection) {
			((SimpleConnection) connection).close();
		}

		protected Object openConnection(InetAddress address, int port, String clientId) {
			SimpleConnection connection = new SimpleConnection(address, port, clientId);
			// Keeps the socket open between requests, so a pooled connection is reused rather than
			// reconnected each time.
			connection.setConnected(true);
			return connection;
		}

		// Cet appel fait appel à la fonction "processRequest()" de la classe AbstractConnectionPool
		public Object processRequest(Object request, long delayms) throws IOException {
			// Re-declared public so the enclosing pool can call it.
			return super.processRequest(request, delayms);
		}

		protected Object sendRequest(Object connection, Object request, long delayms)
		      throws IOException {
			// Within this class the request object is the StringRequest passed to
			// ConnectionPool.request.
			return ((SimpleConnection) connection).request(
			      (StringRequest) request,
			      delayms);
		}
	}
	private Adapter adapter;

	public ConnectionPool(InetAddress address,
	      int port,
	      String clientId,
	      int physicalConnectionNumber) {
		adapter = new Adapter(address, port, clientId, physicalConnectionNumber);
	}

	public void close() {
		adapter.close();
	}

	public StringReply request(StringRequest request, long delayms) throws IOException {
		return (StringReply) adapter.processRequest(request, delayms);
	}
}
