/*
 * Serializable reply that ObjectClient reads back from the server's object stream, pairing the
 * service name and client id with a content object and a ServerError status.
 */
package sicg.objectservice.client;

import java.io.Serializable;

import sicg.objectservice.util.ArrayPrinter;

public class ObjectReplyContainer implements Serializable
{
   private String serviceName;
   private String clientId;
   private Serializable content;
   private ServerError error;
   public ObjectReplyContainer(String serviceName,String clientId, Serializable content, ServerError error)
   {
      this.serviceName = serviceName;
      this.clientId = clientId;
      this.content = content;
      this.error = error;
   }
   public String getClientId()
    {
        return clientId;
    }
   public Object getContent()
   {
      return content;
   }
   public ServerError getError()
   {
      return error;
   }
   public String getServiceName(){
	   return serviceName;
   }
   public boolean hasError()
   {
      // Compares by message text through ServerError.equals, because a deserialized error is a
      // different object from the local OK constant.
      return !error.equals(ServerError.OK);
   }
   public String toString()
   {
      StringBuffer s = new StringBuffer();
      // Produces "service:client:error:" followed by the content, with arrays expanded by
      // ArrayPrinter, e.g. "echo:c1:Ok:(1, 2)".
      s.append(this.getServiceName()).append(":").append(this.getClientId()).append(":");
      s.append(this.getError()).append(":");
      ArrayPrinter.appendTo(this.getContent(), s);
      return s.toString();
   }
}
