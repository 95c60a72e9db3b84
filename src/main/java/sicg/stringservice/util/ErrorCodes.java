package sicg.stringservice.util;

/**
** A set of constants used in FAULT replies to specify the error.
** Error codes from 0 down to -10 are reserved to the string service implementation.
** 
** @see Server
** 
**
**/
public abstract class ErrorCodes
{
	/**
	** Success code indicating processing success.
	**
	**/
	public static final int OK = 0;

	/**
	** Maximum simultaneous clients reached.
	**
	**/
	public static final int SERVER_TOO_BUSY = -1;

	/**
	** The server shutdown during processing.
	**
	**/
	public static final int SERVER_WAS_CLOSED = -2;

	/**
	** Response time expired and the request was rejected.
	**
	**/
	public static final int DELAY_EXPIRED = -3;

	/**
	** An RuntimeException has occured whilst processing.
	**
	**/
	public static final int CLIENT_HANDLER_UNEXPECTED_EXCEPTION = -4;

	/**
	** An RuntimeException has occured whilst processing in encryption or decryption method.
	**
	**/
	public static final int PROCESSING_UNEXPECTED_EXCEPTION = -5;

	/**
	** The request specifies an unknown service.
	**
	**/
	public static final int UNKNOWN_SERVICE = -6;

	/**
	** The request specifies a forbidden service.
	**
	**/
	public static final int FORBIDDEN_SERVICE = -7;

	/**
	** The amount of fields in the reply is not correct.
	** <br>e.g.: FAULTed replies only have one field.
	**
	**/
	public static final int INVALID_REPLY_FORMAT = -8;

	/**
	** Error code received but no corresponding reason is known.
	**
	**/
	public static final int UNKNOWN_ERROR = -9;

	/**
	** The amount of fields in the request is not correct.
	**
	**/
	public static final int INVALID_REQUEST_FORMAT = -10;

	/**
	** Tells whether the error code is one of the reserved codes.
	**
	** @return <code>true</code> if -10 <= errorCode <= 0. <code>false</code> otherwise.
	**
	**/
	public static boolean isReserved(int errorCode)
	{
		// Inclusive bounds match the constants OK through INVALID_REQUEST_FORMAT, so OK itself
		// counts as reserved. A new reserved code beyond -10 would need these bounds widened.
		return (errorCode <= 0) && (errorCode >= -10);
	}

	// private constructor
	private ErrorCodes(){}
}
