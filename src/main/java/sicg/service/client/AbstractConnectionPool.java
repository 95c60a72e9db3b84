package sicg.service.client;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.util.Vector;

/**
 * Cette classe représente un pont associant une requête d'un utilisateur d'une connexion
 * physique donnée.<br>
 * Par exemple, {@link  sicg.stringservice.client.ConnectionPool}
 * dispose d'une classe <em>Adapter</em> spécialisant celle-ci (AbstractConnectionPool)
 * et d'une classe <em>SimpleConnection</em> représentant une connexion physique.<br>
 */
public abstract class AbstractConnectionPool
{
   /**
    * One per waiting thread. Its lock carries the wait/notify, its connection field receives the
    * handed-over connection, and next links the FIFO queue.
    */
   static class Monitor
   {
      Object connection;
      Monitor next;
   }
   /**
    * freeConnections holds idle connections and is used as a stack. allConnections holds every
    * opened connection and is only read by close. Both are guarded by the pool lock.
    */
   Vector freeConnections;
   Vector allConnections;
   /**
    * Waiting threads form a FIFO list from first to last. Both ends are null together when nobody
    * waits.
    */
   Monitor firstThreadMonitor;
   Monitor lastThreadMonitor;

   /**
    * Cette constructeur créé un groupe de connexions physiques vers un même serveur,
    * connexions qui seront à la disposition simultanée de plusieurs unités de traitement.<br>
    * C'est méthode se contente d'appeler {@link #openConnection(java.net.InetAddress, int, String)}
    * pour effectivement ouvrir et créer l'objet référençant la connexion physique.<br>
    * @param address l'adresse Internet du serveur avec lequel les connexions doivent être
    * ouvertes.
    * @param port le numéro du port représentant le point d'accès Internet de l'objet serveur.
    * @param physicalConnectionNumber le nombre de connexions physiques à ouvrir.
    */
   protected AbstractConnectionPool(InetAddress address, int port, String clientId, int physicalConnectionNumber)
   {
      // Créer les vecteurs des connexions
      freeConnections = new Vector(physicalConnectionNumber);
      // With physicalConnectionNumber 0, both vectors stay empty, and every request waits out its
      // delay and then fails with InterruptedIOException.
      allConnections = new Vector(physicalConnectionNumber);

      // Réinitialiser la pile des unités de traitement
      firstThreadMonitor = lastThreadMonitor = null;

      // Pour toutes les connexions
      for (int i = 0; i < physicalConnectionNumber; i++)
      {
          // Ouvrir la connexion physique
          Object connection = openConnection(address, port, clientId);

          // Ajouter la connexion aux deux vecteurs
          freeConnections.addElement(connection);
          allConnections.addElement(connection);
      }
   }

   /**
    * Cette méthode ferme toutes les connexions encore actives, détacher toutes ces
    * connexions physiques et les mettre à la disposition du ramasse-miettes
    * (garbage collector).
    */
   public synchronized void close()
   {
      // Tant qu'il reste une connexion active
      while (allConnections.size() > 0)
      {
         // Récupérer la dernière connexion
         Object connection = allConnections.lastElement();

         // Détacher cette connexion de la collection
         allConnections.removeElementAt(allConnections.size() - 1);

         // Clôturer la connexion
         closeConnection(connection);
      }
   }

   /**
    * Cette méthode doit être surchargée dans les classes spécialisant AbstractConnectionPool.
    * @param connection la connexion physique à prendre en compte dans les fonctions <code>openConnection</code>,
    * <code>sendRequest</code> et <code>closeConnection</code>.
    */
   protected abstract void closeConnection(Object connection);

   /**
    * Cette méthode est une redéfinition protégée de la méthode du même nom de la classe Object (rappel :
    * la méthode finalize de la classe Object est actionnée par le ramasse-mettes lors de la destruction
    * d'un objet). Pour plus de sécurité, voir la description de la méthode {@link #close}.
    * @see Object#finalize
    */
   protected void finalize()
   {
      // Calling close again does nothing, since allConnections is already empty.
      close();
   }

   /**
    * A released connection goes straight to the oldest waiting thread, bypassing freeConnections,
    * so a newly arriving thread cannot take it first. It is only put in freeConnections when
    * nobody waits.
    */
   private synchronized void freeConnection(Object connection)
   {

      // Si aucune unité de traitement ne font la queue
      if (firstThreadMonitor == null)
          // Ajouter la connexion physique dans la liste des connexions libres
          freeConnections.addElement(connection);
      else
      {
          // Récupérer le premier signal de réveil et sortir de la file d'attente
          Monitor monitor = firstThreadMonitor;
          firstThreadMonitor = monitor.next;
          // Clearing the tail keeps both ends null together, which reserveConnection relies on
          // when enqueueing.
          if (firstThreadMonitor == null)
              lastThreadMonitor = null;

          // Affecter la connexion physique au récepteur du réveil et retirer l'objet
          monitor.connection = connection;
          // From here on the monitor is out of the queue, which reserveConnection detects by its
          // non-null connection.
          monitor.next = null;

          // Réveiller l'unité de traitement
          synchronized (monitor)
          {
              // Réveiller l'unité de traitement en attente de la ressource libérée
              monitor.notify();
          }
      }
   }

   /**
    * Cette méthode doit être surchargée dans les classes spécialisant AbstractConnectionPool. Elle doit tenter
    * d'ouvrir une connexion physique vers un objet serveur.
    * @param address l'adresse Internet du serveur avec lequel les connexions doivent être
    * ouvertes.
    * @param port le numéro du port représentant le point d'accès Internet de l'objet serveur.
    * @return un objet non nullreprésentant une connexion physique
    */
   protected abstract Object openConnection(InetAddress address, int port, String clientId);
   private void out(String s)
    {
    }
   /**
    * Cette méthode est surtout utilisée par les classes spécialisant AbstractConnectionPool. Elle
    * réserve une connexion physique de la collection des connexions physique, envoie la requête
    * puis libère la connexion pour que celle-ci puisse être allouée à une autre unité de traitement.
    * @param delayms le délai maximal (en millisecondes) d'attente d'une connexion physique libre
    * et de traitement de la requête.
    * @param request la requête à envoyer au serveur.
    * @return la réponse du serveur.
    * @throws InterruptedIOException en cas de dépassement du délai.
    * @see #sendRequest
    */
   protected Object processRequest(Object request, long delayms) throws IOException
   {

      // récupérer le délai d'entrée dans la fonction
      long enterTime = System.currentTimeMillis();

      // Attendre la connexion au serveur
      Object connection = reserveConnection(delayms);
      // reserveConnection returns null only when the wait ran out with no connection handed over.
      if (connection == null)
          throw new InterruptedIOException();

      // Pour mémoriser le code retour
      Object reply;

      // Pour intercepter le finally
      try
      {
         // Recalculer le délai
         delayms -= System.currentTimeMillis() - enterTime;
         // Checked inside the try so that the connection is still released. For example, 1000 ms
         // allowed and 300 ms spent waiting gives sendRequest 700 ms.
         if (delayms <= 0)
             throw new InterruptedIOException();

         // Envoyer la requête au serveur
         reply = sendRequest(connection, request, delayms);

      }
      finally
      {
         // Libérer la connexion au serveur
         freeConnection(connection);
      }

      // Retourner le code reply
      return reply;
   }

   /**
    * Cette méthode réserve une connexion physique de la collection des connexions physiques.
    * @param delayms le délai maximal d'attente (en millisecondes) d'une connexion physique libre.
    * @return un objet référençant une connexion physique, ouverte via la fonction
    * <code>{@link #openConnection}</code>, ou null si aucune connexion n'a été libérée dans le délai.
    * @throws InterruptedIOException si l'attente d'une connexion physique libre est interrompue.
    */
   private Object reserveConnection(long delayms) throws InterruptedIOException
   {
      // A free connection is taken at once. Otherwise the thread enqueues a monitor under the pool
      // lock and waits on that monitor outside it, so freeConnection can still run; the wait is
      // skipped if the handover already happened between the two locks.
      Object connection = null;
      Monitor monitor = null;

      // Récupérer l'accès à la sémaphore des vecteurs
      synchronized(this)
      {
         // Si aucune connexion physique n'est disponible
         if ( freeConnections.size() == 0)
         {
            // Créer un nouveau signal de réveil de l'unité de traitement
            monitor = new Monitor();

            // Insêrer ce signal dans la queue des signaux de réveil
            if (lastThreadMonitor == null)
                firstThreadMonitor = lastThreadMonitor = monitor;
            else
            {
                // Appending at the tail serves waiters in arrival order.
                lastThreadMonitor.next = monitor;
                lastThreadMonitor = monitor;
            }
         }
         else
         {
          // Récupérer un objet représentant la dernière connexion physique libre
          connection = freeConnections.lastElement();

          // Retirer cette connexion physique de la collection des connexions physiques libres
          freeConnections.removeElementAt( freeConnections.size() - 1 );
         }
      }

      // Si aucune connexion physique n'a pu être obtenue directement
      if (connection == null)
      {
          // Attendre qu'une connexion soit libérée par freeConnection()
         synchronized (monitor)
         {
            // Récupérer la connexion au serveur libérée par la méthode
            // freeConnection()
            try
            {
               // sauf si elle l'a déjà été avant l'entrée dans ce verrou
               if (monitor.connection == null)
                  monitor.wait(delayms);
            }
            catch (InterruptedException e)
            {
               throw new InterruptedIOException();
            }
         }

         // Récupérer la connexion libérée (sous le verrou de freeConnection()) ;
         // si aucune ne l'a été dans le délai, sortir de la file d'attente
         synchronized (this)
         {
            // Read again under the pool lock: either freeConnection has handed a connection over,
            // or the monitor is still queued and is removed here, so no connection is ever handed
            // to a thread that has already left.
            connection = monitor.connection;
            if (connection == null)
            {
               Monitor previous = null;
               // The monitor is surely still in the queue, since freeConnection only unlinks it
               // when assigning a connection, so this walk ends on it.
               for (Monitor m = firstThreadMonitor; m != monitor; m = m.next)
                  previous = m;
               if (previous == null)
                  firstThreadMonitor = monitor.next;
               else
                  previous.next = monitor.next;
               // Removing the tail moves lastThreadMonitor back to the previous monitor, or to
               // null when the queue becomes empty.
               if (lastThreadMonitor == monitor)
                  lastThreadMonitor = previous;
            }
         }
      }

      return connection;
   }

   /**
    * Cette méthode doit être surchargée par les classes spécialisant AbstractConnectionPool
    * afin d'envoyé la requête au serveur.
    * @param connection la connexion physique à utiliser.
    * @param request la requête à envoyer au serveur.
    * @param delayms le délai restant (en millisecondes) pour traiter la requête.
    * @return la réponse du serveur.
    * @see #processRequest
    */
   protected abstract Object sendRequest(Object connection, Object request, long delayms) throws IOException;

}
