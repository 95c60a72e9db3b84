/*
 * Builds the request body: the mangled service name followed by fields, each preceded by the
 * separator; SimpleConnection adds the header and the closing separator.
 */
package sicg.stringservice.client;

import sicg.stringservice.util.CommunicationInfo;

public class StringRequest {
	private StringBuffer buffer;

	public StringRequest(String serviceName) {
		buffer = new StringBuffer(CommunicationInfo.mangler.mangle(serviceName));
	}

	public void addField(int field) {
		buffer.append(CommunicationInfo.IP_FIELDS_SEPARATOR);
		// Integers are appended as digits, without mangling.
		buffer.append(field);
	}

	public void addField(String field) {
		buffer.append(CommunicationInfo.IP_FIELDS_SEPARATOR);
		buffer.append(CommunicationInfo.mangler.mangle(field));
	}

	String getIPMessage() {
		return buffer.toString();
	}
}
