/*
 * Contract shared by a single connection and a connection pool.
 */
package sicg.stringservice.client;

import java.io.IOException;

public interface Connection
{
  public void close();
  public StringReply request(StringRequest request, long delayms) throws IOException;

}
