import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;

import sicg.objectservice.client.ObjectClient;
import sicg.stringservice.client.Connection;
import sicg.stringservice.client.ConnectionPool;
import sicg.stringservice.client.SimpleConnection;
import sicg.stringservice.client.StringRequest;

/**
 * Exemple d'utilisation de la bibliothèque :
 * <code>Example hôte portChaînes portObjets service [champ…]</code>
 */
public class Example
{
	/**
	 * Reply delay in milliseconds, used for every request below.
	 */
	static final long DELAY = 5000;

	public static void main(String[] args) throws Exception
	{
		InetAddress host = InetAddress.getByName(args[0]);
		int stringPort = Integer.parseInt(args[1]);
		int objectPort = Integer.parseInt(args[2]);
		String service = args[3];
		String[] fields = Arrays.copyOfRange(args, 4, args.length);

		StringRequest request = new StringRequest(service);
		for (String field : fields)
			request.addField(field);

		// Une requête sur une connexion ouverte pour elle seule
		print("simple", new SimpleConnection(host, stringPort, "exemple"), request);

		// La même requête depuis 3 threads se partageant 2 connexions
		ConnectionPool pool = new ConnectionPool(host, stringPort, "exemple", 2);
		Thread[] threads = new Thread[3];
		for (int i = 0; i < threads.length; i++)
		{
			// A fresh variable on each turn, so that each lambda captures its own name.
			String name = "pool " + i;
			threads[i] = new Thread(() -> print(name, pool, request));
			threads[i].start();
		}
		// Joined before close so that no thread still uses the pool once it is closed.
		for (Thread thread : threads)
			thread.join();
		pool.close();

		// Les champs, en tableau, vers le service d'objets
		ObjectClient client = new ObjectClient(host, objectPort, "exemple");
		// The fields array itself is sent as the object content.
		System.out.println("objet : " + client.request(service, DELAY, fields));
	}

	/**
	 * Catches only IOException, so a failed request prints its error instead of ending the thread.
	 */
	static void print(String name, Connection connection, StringRequest request)
	{
		try
		{
			System.out.println(name + " : " + connection.request(request, DELAY));
		}
		catch (IOException e)
		{
			System.out.println(name + " : " + e);
		}
	}
}
