package sicg.stringservice.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
** A <code>StringSocket</code> is simply a {@link Socket} decorator
** with methods operating on <code>String</code>s instead of byte streams.<br>
** 
**/
public class StringSocket
{
	// the delimiting char
	private char endChar;

	// Streams
	private BufferedReader in;
	private BufferedWriter out;

	// Socket
	private Socket socket;

	private boolean closed;

	/******************************************************************************
	* Closes this socket, freeing all opened streams and sockets.
	* <br>An <code>IOException</code> is swallowed if occurs.
	*
	**/
	public void close()
	{
		try
		{
			// The flag is set first, so finalize never retries. An IOException from any close is
			// swallowed.
			closed = true;
			in.close();
			out.close();
			socket.close();
		}
		catch (IOException e){}
	}

	/******************************************************************************
	* Closes this socket if it has not been closed yet.
	*
	**/
	protected void finalize()
	{
		// Runs only if close was never called and the constructor finished.
		if (!closed)
		{
			close();
		}
	}
	
	/******************************************************************************
	* Returns the socket fueling this decorated socket object.
	*
	**/
	public Socket getSocket()
	{
		return socket;
	}

	/******************************************************************************
	* Receives on this socket.
	* <br>Throws <code>IOException</code> if an I/O error occurs.
	*
	**/
	public String receive() throws IOException
	{
		StringBuffer buf = new StringBuffer();
		while (true)
		{
			// BufferedReader.read returns a decoded char, 0 to 65535, or -1 at end of stream, so
			// the cast below loses nothing.
			int nextByte = in.read();
			if (nextByte == -1)
			{
				// A partly received string with no delimiter is discarded.
				throw new EOFException();
			}
			char next = (char) nextByte;
			// The delimiter itself is never included. A delimiter arriving first yields an empty
			// string.
			if (next == endChar)
			{
				// we are done
				return buf.toString();
			}
			else
			{
				buf.append(next);
			}
		}
	}

	/******************************************************************************
	* Sends the specified <code>toSend</code> on this socket.
	* <br>Throws <code>IOException</code> if an I/O error occurs.
	*
	**/
	public void send(String toSend) throws IOException
	{
		// A delimiter inside the payload would split it into two messages on the receiving side.
		if (toSend.indexOf(endChar) >= 0)
		{
			// Don't even try to send that String, since it could not be received on the other side.
			throw new IllegalArgumentException("delimiter found in String");
		}
		out.write(toSend, 0, toSend.length());
		out.write(endChar);
		// Without the flush, BufferedWriter may hold the message, and the peer would block in
		// receive.
		out.flush();
	}

	/******************************************************************************
	* Instantiates a new <code>StringSocket</code> and connects this socket to the
	* specified <code>port</code> number on the specified <code>addr</code>.
	* <code>'\n'</code> is used as delimiter.
	* <br>Throws <code>UnknownHostException</code> if the IP address of the running host
	* cannot be determined, or if <code>IOException</code> if the socket wasn't
	* created.
	*
	**/
	public StringSocket(InetAddress addr, int port) throws UnknownHostException, IOException
	{
		this(new Socket(addr, port), '\n');
	}

	/******************************************************************************
	* Instantiates a new <code>StringSocket</code> and connects this socket to the
	* specified <code>port</code> number on the specified <code>addr</code>.
	* The specified <code>end</code> char is used as delimiter.
	* <br>Throws <code>UnknownHostException</code> if the IP address of the running host
	* cannot be determined, or if <code>IOException</code> if the socket wasn't
	* created.
	*
	**/
	public StringSocket(InetAddress addr, int port, char end) throws UnknownHostException, IOException
	{
		this(new Socket(addr, port), end);
	}

	/******************************************************************************
	* Instantiates a new <code>StringSocket</code> and connects this socket to the
	* specified <code>port</code> number on the specified <code>addr</code>.
	* The specified <code>end</code> char is used as delimiter, and the specified
	* character encoding <code>charset</code> is used.
	* <br>Throws <code>UnknownHostException</code> if the IP address of the running host
	* cannot be determined, or if <code>IOException</code> if the socket wasn't
	* created.
	*
	**/
	public StringSocket(InetAddress addr, int port, char end, String charset) throws UnknownHostException, IOException
	{
		this(new Socket(addr, port), end, charset);
	}
	
	/******************************************************************************
	* Instantiates a new <code>StringSocket</code> using the specified connected
	* <code>socket</code>. <code>'\n'</code> is used as delimiter.
	*
	**/
	public StringSocket(Socket socket) throws IOException
	{
		this(socket, '\n');
	}

	/******************************************************************************
	* Instantiates a new <code>StringSocket</code> using the specified connected
	* <code>socket</code>. The specified <code>end</code> char is used as delimiter.
	*
	**/
	public StringSocket(Socket socket, char end) throws IOException
	{
		this.socket = socket;
		endChar = end;
		// Stays true until both streams exist. If a stream cannot be opened, a finalize on the
		// half-built object then skips close and its null fields.
		closed = true;

		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		// make it write bytes from characters using the default charset
		out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

		closed = false;
	}

	/******************************************************************************
	* Instantiates a new <code>StringSocket</code> using the specified connected
	* <code>socket</code>. The specified <code>end</code> char is used as delimiter.
	* <code>charset</code> is used for encoding/decoding.
	*
	**/
	public StringSocket(Socket socket, char end, String charset) throws IOException
	{
		// An unsupported charset name makes the reader constructor throw an IOException, leaving
		// closed true. Both ends must use the same charset and delimiter.
		this.socket = socket;
		endChar = end;
		closed = true;

		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), charset));
		// make it write bytes from characters using the specified charset
		out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), charset));

		closed = false;
	}
}
