/*
 * Status of a string-protocol reply, decoded from the numeric return code by codeToError and kept
 * in a fixed table. Instances are created only in the static block, so each status exists once;
 * StringReply can then compare with equals, which is not overridden here and so tests identity.
 */
package sicg.stringservice.client;

import java.io.Serializable;

import sicg.stringservice.util.ErrorCodes;

public class ServerError implements Serializable {
	private String message;

	private int code;

	private ServerError(int code, String s) {
		this.code = code;
		message = s;
	}

	/**
	 * Non-positive codes down to -10 index the table by their negation, e.g. -3 gives
	 * errorTable[3], DELAY_EXPIRED. Any positive code, or any code of -11 and below, maps to OK,
	 * so a positive value counts as success and is left for the caller to read as a functional
	 * code.
	 */
	final static ServerError codeToError(int code) {
		if (code > 0 || code <= -errorTable.length)
			return ServerError.OK;
		return errorTable[-code];
	}

	public int getCode() {
		return code;
	}

	public String toString() {
		return message;
	}

	/**
	 * Eleven slots, each filled below; the slot index is what codeToError matches against the
	 * negated code.
	 */
	static private ServerError[] errorTable;
	static {
		errorTable = new ServerError[11];
		errorTable[0] = new ServerError(ErrorCodes.OK, "Ok");
		errorTable[4] = new ServerError(
		      ErrorCodes.CLIENT_HANDLER_UNEXPECTED_EXCEPTION,
		      "Erreur inattendue dans la gestion de la connexion client");
		errorTable[3] = new ServerError(ErrorCodes.DELAY_EXPIRED, "Le délai de traitement de la requête est expiré");
		errorTable[1] = new ServerError(ErrorCodes.SERVER_TOO_BUSY, "La file d'attente des demandes est pleine");
		errorTable[2] = new ServerError(
		      ErrorCodes.SERVER_WAS_CLOSED,
		      "Le serveur a été arrêté pendant le traitement de la requête");
		errorTable[5] = new ServerError(
		      ErrorCodes.PROCESSING_UNEXPECTED_EXCEPTION,
		      "Erreur inattendue lors du traitement de la requête");
		errorTable[6] = new ServerError(ErrorCodes.UNKNOWN_SERVICE, "Le service demandé est introuvable");
		errorTable[7] = new ServerError(ErrorCodes.FORBIDDEN_SERVICE, "Le service demandé est interdit");
		errorTable[10] = new ServerError(ErrorCodes.INVALID_REQUEST_FORMAT, "Format de la requête incorrect");
		errorTable[8] = new ServerError(ErrorCodes.INVALID_REPLY_FORMAT, "En-tête de réponse incorrect");
		errorTable[9] = new ServerError(ErrorCodes.UNKNOWN_ERROR, "Erreur serveur non répertoriée");

		// The public constants alias the table entries, so codeToError and these names return the
		// very same objects.
		OK = errorTable[0];
		CLIENT_HANDLER_UNEXPECTED_EXCEPTION = errorTable[4];
		DELAY_EXPIRED = errorTable[3];
		SERVER_TOO_BUSY = errorTable[1];
		SERVER_WAS_CLOSED = errorTable[2];
		PROCESSING_UNEXPECTED_EXCEPTION = errorTable[5];
		UNKNOWN_SERVICE = errorTable[6];
		FORBIDDEN_SERVICE = errorTable[7];
		INVALID_REQUEST_FORMAT = errorTable[10];
		INVALID_REPLY_FORMAT = errorTable[8];
		UNKNOWN_ERROR = errorTable[9];
	}

	public static final ServerError OK;

	public static final ServerError CLIENT_HANDLER_UNEXPECTED_EXCEPTION;

	public static final ServerError DELAY_EXPIRED;

	public static final ServerError SERVER_TOO_BUSY;

	public static final ServerError SERVER_WAS_CLOSED;

	public static final ServerError PROCESSING_UNEXPECTED_EXCEPTION;

	public static final ServerError UNKNOWN_SERVICE;

	public static final ServerError FORBIDDEN_SERVICE;

	public static final ServerError INVALID_REQUEST_FORMAT;

	public static final ServerError INVALID_REPLY_FORMAT;

	public static final ServerError UNKNOWN_ERROR;
}
