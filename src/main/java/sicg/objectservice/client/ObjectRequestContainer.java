/*
 * Serializable request that ObjectClient builds and sends with writeObject, carrying the target
 * service name, a processing delay in milliseconds, the client id and the content.
 */
package sicg.objectservice.client;

import java.io.Serializable;

import sicg.objectservice.util.ArrayPrinter;

public class ObjectRequestContainer implements Serializable
{
   private String serviceName;
   /**
    * Holds the full delay given to ObjectClient.request, not the time left when a retry sends this
    * same container again.
    */
   private long delayms;
   private String clientId;
   private Serializable content;
   public ObjectRequestContainer(String serviceName,long delayms, String clientId, Serializable content)
   {
       this.serviceName = serviceName;
      this.delayms = delayms;
      this.clientId = clientId;
      this.content = content;
   }
   public String getClientId()
   {
      return clientId;
   }
   public Object getContent()
   {
      return content;
   }
   public long getDelay()
   {
      return delayms;
   }
   public String getServiceName()
   {
      return serviceName;
   }
   public String toString()
   {
      StringBuffer s = new StringBuffer();
      // The layout is "service:delay:client:" followed by the content as ArrayPrinter renders it,
      // e.g. "echo:500:c1:(a, b)".
      s.append(serviceName).append(":").append(this.getDelay()).append(":").append(this.getClientId()).append(":");
      ArrayPrinter.appendTo(this.getContent(), s);
      return s.toString();
   }
}
