package sicg.stringservice.util;

/**
** Static class holding information shared by the service and
** the client(s) to intercommunicate.
** 
** @see Server
** @see StringSocket
** @see Mangler
** @see Base64
**
**/
public class CommunicationInfo
{
	/** Servers send back IP address field between IP_TERMINATOR and IP_FIELDS_SEPARATOR **/
	public static final char IP_TERMINATOR = '\n';

	/** Servers send back port number field between IP_FIELDS_SEPARATOR and IP_TERMINATOR **/
	public static final char IP_FIELDS_SEPARATOR = '@';

	/**
	 * Package-private, so only this package sees it; it is passed to the shared mangler below
	 * along with the IP terminator.
	 */
	static final char   IP_MANGLER         = '_';

	/**
	** Dummy {@link Mangler} instance useful for mangling or unmangling the IP string.
	**/
	public static final Mangler mangler = new Mangler(String.valueOf(IP_TERMINATOR), IP_MANGLER);
}
