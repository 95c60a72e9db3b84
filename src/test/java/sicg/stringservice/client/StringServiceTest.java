/*
 * Checks SimpleConnection and ConnectionPool against a loopback string server started once per
 * class on a free port. Echo replies carry the number of fields sent as their functional code, and
 * sleep holds its connection for the given milliseconds. Two tests count on InterruptedIOException
 * when the request delay runs out before a reply or a free connection.
 */
package sicg.stringservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

import sicg.stringservice.server.Server;

public class StringServiceTest
{
	static InetAddress host = InetAddress.getLoopbackAddress();
	static int port;

	@BeforeClass
	public static void startServer() throws Exception
	{
		Server server = new Server(0);
		port = server.getPort();
		Thread thread = new Thread(server);
		thread.setDaemon(true);
		thread.start();
	}

	static StringRequest request(String service, String... fields)
	{
		StringRequest request = new StringRequest(service);
		for (String field : fields)
			request.addField(field);
		return request;
	}

	@Test
	public void simpleConnectionInBothModes() throws Exception
	{
		// Each mode sends two requests on one connection, then an unknown service, before close.
		for (boolean connected : new boolean[] { false, true })
		{
			SimpleConnection connection = new SimpleConnection(host, port, "test");
			connection.setConnected(connected);
			for (int i = 0; i < 2; i++)
			{
				// The field holds a newline and an underscore, both escaped by the mangler, so it
				// comes back whole only if escaping and unescaping both work.
				StringReply reply = connection.request(request("echo", "a\n_b", "c"), 2000);
				assertFalse(reply.hasError());
				assertEquals(2, reply.getFunctionalCode());
				assertEquals("a\n_b", reply.nextField());
				assertEquals("c", reply.nextField());
				assertFalse(reply.hasMoreFields());
			}
			StringReply reply = connection.request(request("nothing"), 2000);
			assertSame(ServerError.UNKNOWN_SERVICE, reply.getError());
			connection.close();
		}
	}

	@Test
	public void poolSharesItsConnectionWithinTheDelay() throws Exception
	{
		// With a single connection, the first thread holds it for 500 ms and the second waits
		// behind it. A third request, started at about 200 ms with a 100 ms delay, cannot get it
		// in time.
		ConnectionPool pool = new ConnectionPool(host, port, "test", 1);
		ExecutorService threads = Executors.newFixedThreadPool(2);
		Future<StringReply> first = threads.submit(() -> pool.request(request("sleep", "500"), 5000));
		Thread.sleep(100);
		Future<StringReply> second = threads.submit(() -> pool.request(request("sleep", "50"), 5000));
		Thread.sleep(100);
		try
		{
			pool.request(request("echo"), 100);
			fail("no connection should free within 100 ms");
		}
		catch (InterruptedIOException e){}
		// Both waiting requests still complete; the echo below sends no fields, so its code is 0.
		assertEquals("500", first.get().nextField());
		assertEquals("50", second.get().nextField());
		// la connexion revient au pool après l'attente abandonnée
		assertEquals(0, pool.request(request("echo"), 1000).getFunctionalCode());
		pool.close();
		threads.shutdown();
	}

	@Test
	public void noRetryOnceTheDelayHasRunOut() throws Exception
	{
		// serveur qui commence sa réponse puis coupe la connexion après le délai
		ServerSocket broken = new ServerSocket(0, 50, host);
		// Reads one request line, writes a single character after 200 ms and closes at 400 ms,
		// past the 300 ms delay, so the connection drops after time has run out.
		new Thread(() -> {
			try (Socket socket = broken.accept())
			{
				new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				Thread.sleep(200);
				socket.getOutputStream().write('1');
				Thread.sleep(200);
			}
			catch (Exception e){}
		}).start();
		SimpleConnection connection = new SimpleConnection(host, broken.getLocalPort(), "test");
		connection.setConnected(true);
		try
		{
			connection.request(request("echo"), 300);
			fail("the delay has run out");
		}
		catch (InterruptedIOException e){}
		broken.close();
	}
}
