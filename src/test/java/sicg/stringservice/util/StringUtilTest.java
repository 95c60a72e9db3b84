/*
 * Checks the shared mangler round trip, and that DelimitedFields counts only the fields still
 * ahead, keeps empty and trailing fields, and throws past the end.
 */
package sicg.stringservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.NoSuchElementException;

import org.junit.Test;

public class StringUtilTest
{
	@Test
	public void manglerRoundTrip()
	{
		String[] texts = { "", "a_b\nc", "__\n\n_", "_0", "x_", "\n" };
		for (String s : texts)
		{
			String mangled = CommunicationInfo.mangler.mangle(s);
			assertTrue(mangled.indexOf('\n') < 0);
			assertEquals(s, CommunicationInfo.mangler.unmangle(mangled));
		}
		// Traced: a stays, _ becomes __, b stays, and the newline, index 0 of the forbidden set,
		// becomes _0.
		assertEquals("a__b_0", CommunicationInfo.mangler.mangle("a_b\n"));
	}

	@Test
	public void delimitedFieldsKeepEmptyAndTrailingFields()
	{
		// Four fields: a, an empty one, b, and the empty one after the last separator;
		// getCurrentField reads b without consuming it, and even empty text holds one field.
		DelimitedFields fields = new DelimitedFields("a@@b@", '@');
		assertEquals(4, fields.countFields());
		assertEquals("a", fields.nextField());
		assertEquals(3, fields.countFields());
		assertEquals("", fields.nextField());
		assertEquals("b", fields.getCurrentField());
		fields.skipField();
		assertEquals(1, fields.countFields());
		assertEquals("", fields.nextField());
		assertEquals(0, fields.countFields());
		assertFalse(fields.hasMoreFields());
		assertEquals(1, new DelimitedFields("", '@').countFields());
	}

	@Test(expected = NoSuchElementException.class)
	public void delimitedFieldsPastTheEnd()
	{
		DelimitedFields fields = new DelimitedFields("a@b", '@');
		fields.nextField();
		fields.nextField();
		fields.nextField();
	}
}
