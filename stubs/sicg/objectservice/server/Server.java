/*
 * Serveur de remplacement (stand-in) du service d'objets, pour les tests et l'exemple :
 * le vrai serveur est un programme à part, absent de ce projet. Il écoute sur l'adresse
 * de bouclage, sert chaque connexion dans son propre thread et répond à chaque
 * ObjectRequestContainer par un ObjectReplyContainer. Services : "echo" renvoie le contenu
 * reçu, "sleep" attend le nombre (Number) de millisecondes reçu et le renvoie ; tout autre
 * nom répond ServerError.UNKNOWN_SERVICE.
 */
package sicg.objectservice.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import sicg.objectservice.client.ObjectReplyContainer;
import sicg.objectservice.client.ObjectRequestContainer;
import sicg.objectservice.client.ServerError;

public class Server implements Runnable
{
   private ServerSocket listener;

   /**
    * Ouvre l'écoute sur le port donné de l'adresse de bouclage (0 : un port libre).
    */
   public Server(int port) throws IOException
   {
      listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
   }
   public int getPort()
   {
      return listener.getLocalPort();
   }
   /**
    * Accepte les connexions et sert chacune dans un thread.
    */
   public void run()
   {
      try
      {
         while (true)
         {
            Socket socket = listener.accept();
            Thread thread = new Thread(() -> serve(socket));
            thread.setDaemon(true);
            thread.start();
         }
      }
      catch (IOException e){}
   }
   /**
    * Répond à chaque requête reçue jusqu'à ce que le client ferme la connexion.
    */
   private void serve(Socket socket)
   {
      try (socket)
      {
         ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
         ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
         while (true)
         {
            ObjectRequestContainer request = (ObjectRequestContainer) ois.readObject();
            oos.writeObject(answer(request));
            oos.flush();
         }
      }
      catch (IOException | ClassNotFoundException | InterruptedException e){}
   }
   private ObjectReplyContainer answer(ObjectRequestContainer request) throws InterruptedException
   {
      Object content = request.getContent();
      ServerError error = ServerError.OK;
      if (request.getServiceName().equals("sleep"))
      {
         if (content instanceof Number)
            Thread.sleep(((Number) content).longValue());
         else
            error = ServerError.ILLEGAL_CONTENT_TYPE;
      }
      else if (!request.getServiceName().equals("echo"))
         error = ServerError.UNKNOWN_SERVICE;
      if (!error.equals(ServerError.OK))
         content = null;
      return new ObjectReplyContainer(request.getServiceName(), request.getClientId(), (Serializable) content, error);
   }
   public static void main(String[] args) throws IOException
   {
      Server server = new Server(Integer.parseInt(args[0]));
      System.out.println("Serveur d'objets (remplacement) sur le port " + server.getPort());
      server.run();
   }
}
