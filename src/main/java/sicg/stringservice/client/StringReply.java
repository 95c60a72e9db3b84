/*
 * Parses a reply line of the form id, return code, then payload fields, each followed by the
 * separator. A mismatch anywhere sets INVALID_REPLY_FORMAT; otherwise the status comes from the
 * code through ServerError.codeToError and the payload is read field by field.
 */
package sicg.stringservice.client;

import sicg.stringservice.util.CommunicationInfo;
import sicg.stringservice.util.DelimitedFields;

public class StringReply {
	private ServerError error;
	private DelimitedFields fields;
	private int functCode;

	StringReply(String reply, long id) {
		error = ServerError.OK;
		// The trailing separator is required, so an empty reply is rejected before splitting.
		if (reply.length() == 0 || reply.charAt(reply.length() - 1) != CommunicationInfo.IP_FIELDS_SEPARATOR)
			error = ServerError.INVALID_REPLY_FORMAT;
		else {
			reply = reply.substring(0, reply.length() - 1); // enleve le dernier
			                                                // separator
			fields = new DelimitedFields(reply, CommunicationInfo.IP_FIELDS_SEPARATOR);
			// At least the id and the return code must be present.
			if (fields.countFields() < 2)
				error = ServerError.INVALID_REPLY_FORMAT;
			else {
				// id de retour
				String field = fields.nextField();
				try {
					long replyId = Long.parseLong(field);
					// An id different from the one sent marks the reply invalid.
					if (replyId != id)
						error = ServerError.INVALID_REPLY_FORMAT;
					else {
						// code de retour
						field = fields.nextField();
						try {
							functCode = Integer.parseInt(field);
							// A positive code such as 12 gives OK and is kept as the functional
							// code; -3 gives DELAY_EXPIRED.
							error = ServerError.codeToError(functCode);
						} catch (NumberFormatException e) {
							error = ServerError.INVALID_REPLY_FORMAT;
						}

					}
				} catch (NumberFormatException e) {
					error = ServerError.INVALID_REPLY_FORMAT;
				}
			}
		}
		// Payload fields are dropped unless the status is OK, so the field accessors below need a
		// reply without error.
		if (!error.equals(ServerError.OK))
			fields = null;
	}

	public int countFields() {
		return fields.countFields();
	}

	public ServerError getError() {
		return error;
	}

	public int getFunctionalCode() {
		return functCode;
	}

	public boolean hasError() {
		return !error.equals(ServerError.OK);
	}

	public boolean hasMoreFields() {
		return fields.hasMoreFields();
	}

	public String nextField() {
		return CommunicationInfo.mangler.unmangle(fields.nextField());
	}

	public void skipField() {
		fields.skipField();
	}

	public String toString() {
		if (error.equals(ServerError.OK)) {
			// Iterates over a clone so that printing does not move the cursor used by nextField;
			// fields are shown as received, without unmangling.
			DelimitedFields fields = (DelimitedFields) this.fields.clone();

			StringBuffer buffer = new StringBuffer();
			buffer.append(getFunctionalCode());
			while (fields.hasMoreFields()) {
				buffer.append('[');
				buffer.append(fields.nextField());
				buffer.append(']');
			}
			return buffer.toString();
		}
		return error.toString();
	}
}
