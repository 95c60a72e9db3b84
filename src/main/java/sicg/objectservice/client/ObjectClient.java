package sicg.objectservice.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;

/**
 * <p>Titre : Librairie Service</p>
 * <p>Description :<br>
 * Client envoyant des requêtes sous forme d'objets sérialisés à un serveur.</p>
 */

public final class ObjectClient
{
   private InetAddress adresse;
   private int port;
   private String clientId;

   private Socket socket;
   private ObjectOutputStream oos;
   private ObjectInputStream ois;
   private boolean connected;
   /**
    * Starts unconnected: until setConnected(true) is called, every request opens its own socket
    * and closes it afterwards.
    */
   public ObjectClient(InetAddress adresse, int port, String clientId)
   {
      this.adresse = adresse;
      this.port = port;
      this.clientId = clientId;
      this.connected = false;
   }
   /**
    * Closes the streams before the socket, in separate try blocks so that the socket is still
    * closed if closing a stream fails.
    */
   public void close()
   {
      try
      {
         if (ois != null)
            ois.close();
         if (oos != null)
            oos.close();
      }
      catch(IOException e){}
      try
      {
         if (socket != null)
            socket.close();
      }
      catch(IOException e){}
      // A null socket makes the next tryRequest reconnect and rebuild both streams, so the old oos
      // and ois are never reused.
      socket = null; 
   }
   /**
    * permet de demander un traitement au serveur dont l'adresse Internet et le
    * numéro de port ont été choisis lors de la construction.
    * @param delayms le délai (en millisecondes) dans lequel le serveur doit traiter la requête.
    * @param content le contenu de la requête. 
    * @return le résultat du traitement.
    * @throws IOException
    * @throws ClassNotFoundException
    */
   public ObjectReplyContainer request(String  serviceName,long delayms, Serializable content) throws IOException, ClassNotFoundException
   {
      // Capturer l'heure de début de traitement de la requête
      long startTime = System.currentTimeMillis();
      ObjectReplyContainer reply = null;

      // Construire le conteneur d'information
      ObjectRequestContainer request = new ObjectRequestContainer(serviceName,delayms,clientId, content);

      // Si la connexion au serveur a été demandée
      if (connected)
         // Si la connexion au serveur ne va plus soulever d'exception
         // alors tenter la requête, sinon ignorer la demande de connexion
         try
         {
            // Tenter de traiter la requête
            reply = tryRequest(request, delayms);
         }
         catch (InterruptedIOException e)
         { // Notifier le délai expiré
            // A timeout is rethrown, not retried. Any other IOException on the kept connection is
            // dropped, and the request is sent once more on a fresh socket with the time left: for
            // example, 500 ms allowed and 120 ms spent leaves 380 ms.
            throw e;
         }
         catch (IOException e)
         {
         }

      // Si la requête a échoué
      if (reply == null)
         // Tenter de traiter la requête
         reply = tryRequest(request, startTime - System.currentTimeMillis() + delayms);

      // Retourner la réponse
      return reply;
   }
   /**
    * True keeps the socket open between requests; false makes tryRequest close it after each one.
    */
   public void setConnected(boolean connected)
   {
      this.connected = connected;
   }
   /**
    * A delay of 0 or less fails at once, because setSoTimeout(0) would mean no timeout at all.
    */
   private ObjectReplyContainer tryRequest(ObjectRequestContainer request, long delayms) throws IOException, ClassNotFoundException
   {
      // Si le délai est déjà écoulé (un délai nul désarmerait le socket)
      if (delayms <= 0)
         throw new InterruptedIOException();

      // Si la connexion au serveur est désactivée
      if (socket == null)
      {
         // Etablir une connexion au serveur
         socket = new Socket( adresse,port );
         // The output stream is built first and the input stream is left null, because the
         // ObjectInputStream constructor blocks until it has read the stream header that the
         // server sends.
         oos = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
         ois = null;
      }

      // Armer le délai
      socket.setSoTimeout((int) delayms);

      // Pour le résultat de la requête
      ObjectReplyContainer reply = null;

      // Pour intercepter les exceptions
      try
      {
         // Envoyer le conteneurs au serveur
         oos.writeObject(request);
         // Flushing pushes the stream header and the request out before the read below blocks.
         oos.flush();

         // Si la connexion au serveur n'a pas été encore créée
         if (ois == null)
         {
            // Créer une connexion
            ois = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
         }


         // Récupérer la réponse du serveur
         reply = (ObjectReplyContainer) ois.readObject();

      }
      catch (IOException e)
      {
         // Fermer la connexion au serveur
         close();

         // Répercuter l'exception
         throw e;
      }
      finally
      {
         // Si aucune connexion au serveur n'est demandée
         if (!connected)
            // Fermer la connexion au serveur
            close();
      }
      return reply;
   }
}
