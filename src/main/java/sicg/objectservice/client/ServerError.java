/*
 * Status object carried inside ObjectReplyContainer; each instance is just a message, and the
 * shared constants below name the known outcomes. Equality is by message, so a status that crossed
 * the network as a serialized copy still matches the local constant with the same text.
 */
package sicg.objectservice.client;

import java.io.Serializable;

public class ServerError implements Serializable
{
   /**
    * Serves both as the display text and as the key that equals compares.
    */
   String message;
   public ServerError(String message)
   {
      this.message = message;
   }
   public boolean equals(Object o)
   {
      if (o == null)
         return false;
      // Compares against the other object's toString, which for a ServerError is its message; for
      // example, a deserialized "Ok" equals OK.
      return this.message.equals( ((ServerError)o).toString() );
   }
   public String toString()
   {
      return message;
   }

   public static final ServerError OK;
   public static final ServerError CLIENT_HANDLER_UNEXPECTED_EXCEPTION;
   public static final ServerError DELAY_EXPIRED;
   public static final ServerError SERVER_TOO_BUSY;
   public static final ServerError SERVER_WAS_CLOSED;
   public static final ServerError PROCESSING_UNEXPECTED_EXCEPTION;
   public static final ServerError UNKNOWN_SERVICE;
   public static final ServerError FORBIDDEN_SERVICE;
   public static final ServerError UNSERIALISABLE_CONTENT;
   public static final ServerError UNREADABLE_REQUEST;
   public static final ServerError ILLEGAL_CONTENT_TYPE;
   public static final ServerError UNKNOWN_ERROR;

   /**
    * The constants are built once at class load; only their text matters for comparison, so any
    * ServerError with the same text equals the matching constant here.
    */
   static
   {
      OK = new ServerError("Ok");
      CLIENT_HANDLER_UNEXPECTED_EXCEPTION = new ServerError("Erreur inattendue dans la gestion de la connexion client");
      DELAY_EXPIRED = new ServerError("Le délai de traitement de la requête est expiré");
      SERVER_TOO_BUSY = new ServerError("La file d'attente des demandes est pleine");
      SERVER_WAS_CLOSED = new ServerError("Le serveur a été arrêté pendant le traitement de la requête");
      PROCESSING_UNEXPECTED_EXCEPTION = new ServerError("Erreur inattendue lors du traitement de la requête");
      UNKNOWN_SERVICE = new ServerError("Le service demandé est introuvable");
      FORBIDDEN_SERVICE = new ServerError("Le service demandé est interdit");
      UNSERIALISABLE_CONTENT = new ServerError("Contenu de réponse non sérialisable");
      UNREADABLE_REQUEST = new ServerError("Contenu de requête non sérialisable");
      ILLEGAL_CONTENT_TYPE = new ServerError("Type de contenu de requête refusé par le service");
      UNKNOWN_ERROR = new ServerError("Erreur de fonctionnement émise par le service");
   }
}
