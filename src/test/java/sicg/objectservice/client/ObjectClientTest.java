/*
 * Checks ObjectClient against a loopback object server that startServer opens once on a free port
 * and runs on a daemon thread. Replies are checked for echoed content, names and error over a
 * kept-open client and a one-shot client. Two tests expect InterruptedIOException once the request
 * delay runs out.
 */
package sicg.objectservice.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

import sicg.objectservice.server.Server;

public class ObjectClientTest
{
   static InetAddress host = InetAddress.getLoopbackAddress();
   static int port;

   @BeforeClass
   public static void startServer() throws Exception
   {
      // Port 0 lets the system pick a free port, read back through getPort; the daemon flag keeps
      // this thread from holding the JVM open after the tests.
      Server server = new Server(0);
      port = server.getPort();
      Thread thread = new Thread(server);
      thread.setDaemon(true);
      thread.start();
   }

   @Test
   public void echoKeptOpenAndOneShot() throws Exception
   {
      ObjectClient kept = new ObjectClient(host, port, "test");
      kept.setConnected(true);
      ObjectClient oneShot = new ObjectClient(host, port, "test");
      ObjectClient[] clients = { kept, kept, oneShot };
      for (int i = 0; i < clients.length; i++)
      {
         // The second element changes with i, so a reply left over from an earlier request on the
         // kept connection would fail the array comparison.
         String[] content = { "a", "b" + i };
         ObjectReplyContainer reply = clients[i].request("echo", 2000, content);
         assertFalse(reply.hasError());
         assertEquals("echo", reply.getServiceName());
         assertEquals("test", reply.getClientId());
         assertArrayEquals(content, (Object[]) reply.getContent());
      }
      ObjectReplyContainer reply = kept.request("nothing", 2000, "x");
      assertEquals(ServerError.UNKNOWN_SERVICE, reply.getError());
      kept.close();
   }

   @Test
   public void delayShorterThanTheService() throws Exception
   {
      try
      {
         // The sleep service waits the 1000 ms sent as content, ten times the 100 ms delay.
         new ObjectClient(host, port, "test").request("sleep", 100, 1000);
         fail("the reply cannot come within 100 ms");
      }
      catch (InterruptedIOException e){}
   }

   @Test
   public void noRetryOnceTheDelayHasRunOut() throws Exception
   {
      // serveur qui commence sa réponse puis coupe la connexion après le délai
      ServerSocket broken = new ServerSocket(0, 50, host);
      // This socket reads the request, sends one byte after 200 ms and closes after 400 ms, so the
      // client's 300 ms delay runs out in the middle of a reply.
      new Thread(() -> {
         try (Socket socket = broken.accept())
         {
            socket.getInputStream().read(new byte[4096]);
            Thread.sleep(200);
            socket.getOutputStream().write(0xAC);
            Thread.sleep(200);
         }
         catch (Exception e){}
      }).start();
      ObjectClient client = new ObjectClient(host, broken.getLocalPort(), "test");
      client.setConnected(true);
      try
      {
         client.request("echo", 300, "x");
         fail("the delay has run out");
      }
      catch (InterruptedIOException e){}
      broken.close();
   }
}
