/*
 * Serveur de remplacement (stand-in) du service de chaînes, pour les tests et l'exemple :
 * le vrai serveur est un programme à part, absent de ce projet. Il écoute sur l'adresse
 * de bouclage et sert chaque connexion dans son propre thread. Services : "echo" renvoie
 * ses champs (code = leur nombre), "sleep" attend le nombre de millisecondes de son premier
 * champ et le renvoie (code 0) ; tout autre nom répond ErrorCodes.UNKNOWN_SERVICE.
 */
package sicg.stringservice.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import sicg.stringservice.util.CommunicationInfo;
import sicg.stringservice.util.DelimitedFields;
import sicg.stringservice.util.ErrorCodes;
import sicg.stringservice.util.StringSocket;

public class Server implements Runnable
{
	private ServerSocket listener;

	/**
	** Accepte les connexions et sert chacune dans un thread.
	**
	**/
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

	public int getPort()
	{
		return listener.getLocalPort();
	}

	/**
	** Répond à chaque ligne reçue jusqu'à ce que le client ferme la connexion.
	**
	**/
	private void serve(Socket socket)
	{
		StringSocket inOut = null;
		try
		{
			inOut = new StringSocket(socket, CommunicationInfo.IP_TERMINATOR);
			while (true)
			{
				inOut.send(answer(inOut.receive()));
			}
		}
		catch (IOException | InterruptedException e){}
		finally
		{
			if (inOut != null)
			{
				inOut.close();
			}
		}
	}

	/**
	** Requête : 1@id@delayms@clientId@service@champ…@ ; réponse : id@code@champ…@
	**
	**/
	private String answer(String request) throws InterruptedException
	{
		DelimitedFields fields = new DelimitedFields(request.substring(0, request.length() - 1), CommunicationInfo.IP_FIELDS_SEPARATOR);
		fields.skipField(); // version
		String id = fields.nextField();
		fields.skipField(); // délai
		fields.skipField(); // client
		String service = CommunicationInfo.mangler.unmangle(fields.nextField());
		List<String> args = new ArrayList<>();
		while (fields.hasMoreFields())
		{
			args.add(CommunicationInfo.mangler.unmangle(fields.nextField()));
		}

		List<String> results = new ArrayList<>();
		int code;
		try
		{
			code = process(service, args, results);
		}
		catch (RuntimeException e)
		{
			code = ErrorCodes.PROCESSING_UNEXPECTED_EXCEPTION;
		}

		StringBuffer reply = new StringBuffer(id).append(CommunicationInfo.IP_FIELDS_SEPARATOR).append(code).append(CommunicationInfo.IP_FIELDS_SEPARATOR);
		for (String result : results)
		{
			reply.append(CommunicationInfo.mangler.mangle(result)).append(CommunicationInfo.IP_FIELDS_SEPARATOR);
		}
		return reply.toString();
	}

	private static int process(String service, List<String> args, List<String> results) throws InterruptedException
	{
		if (service.equals("echo"))
		{
			results.addAll(args);
			return args.size();
		}
		if (service.equals("sleep"))
		{
			Thread.sleep(Long.parseLong(args.get(0)));
			results.add(args.get(0));
			return ErrorCodes.OK;
		}
		return ErrorCodes.UNKNOWN_SERVICE;
	}

	/******************************************************************************
	* Ouvre l'écoute sur le <code>port</code> donné de l'adresse de bouclage
	* (0 : un port libre).
	*
	**/
	public Server(int port) throws IOException
	{
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException
	{
		Server server = new Server(Integer.parseInt(args[0]));
		System.out.println("Serveur de chaînes (remplacement) sur le port " + server.getPort());
		server.run();
	}
}
