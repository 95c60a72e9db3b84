/*
 * Builds StringReply objects from raw reply text and an expected request number. Checks which
 * texts are rejected as malformed, and how error codes, functional codes and mangled fields are
 * read.
 */
package sicg.stringservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringReplyTest
{
	@Test
	public void malformedRepliesAreInvalid()
	{
		String[] replies = { "0@1@a", "0@", "", "1@0@", "x@0@", "0@x@" };
		for (String text : replies)
		{
			StringReply reply = new StringReply(text, 0);
			assertTrue(text, reply.hasError());
			assertSame(text, ServerError.INVALID_REPLY_FORMAT, reply.getError());
		}
	}

	@Test
	public void reservedCodeIsAnError()
	{
		StringReply reply = new StringReply("7@-6@", 7);
		assertSame(ServerError.UNKNOWN_SERVICE, reply.getError());
		assertEquals(ServerError.UNKNOWN_SERVICE.toString(), reply.toString());
	}

	@Test
	public void functionalCodesAreNoError()
	{
		int[] codes = { 0, 3, -11 };
		for (int code : codes)
		{
			// The mangler turns '_' into "__" and a newline into "_0", so the fields a__b, _0 and
			// the empty last one read back as a_b, a newline and "".
			StringReply reply = new StringReply("5@" + code + "@a__b@_0@@", 5);
			assertFalse(reply.hasError());
			assertEquals(code, reply.getFunctionalCode());
			assertEquals(3, reply.countFields());
			assertEquals("a_b", reply.nextField());
			assertEquals("\n", reply.nextField());
			assertEquals("", reply.nextField());
			assertFalse(reply.hasMoreFields());
		}
	}
}
