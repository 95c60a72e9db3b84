package sicg.stringservice.util;

/**
** Encodes <code>String</code>s so that they hold none of a given set of
** characters, and decodes them back.
** <br>Each forbidden character is written as the mangle character followed by
** its index in the set; the mangle character itself is written twice.
**
** @see CommunicationInfo
**
**/
public class Mangler
{
	/**
	** Characters that a mangled <code>String</code> must not hold.
	**
	**/
	private String chars;

	/**
	** Escape character.
	**
	**/
	private char mangleChar;

	/**
	** Returns <code>s</code> with each forbidden character and each mangle
	** character replaced by its escape sequence.
	**
	**/
	public String mangle(String s)
	{
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			int index = chars.indexOf(c);
			// The mangle character is tested before the set, so it is doubled even if the set also
			// holds it.
			if (c == mangleChar)
			{
				buf.append(mangleChar).append(mangleChar);
			}
			else if (index >= 0)
			{
				// The index is written as the single character '0' + index. With the set "\n" and
				// '_', "a_b\n" becomes "a__b_0".
				buf.append(mangleChar).append((char) ('0' + index));
			}
			else
			{
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	** Returns the <code>String</code> that {@link #mangle} turned into <code>s</code>.
	**
	**/
	public String unmangle(String s)
	{
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// A mangle character in the last position is copied unchanged.
			if (c == mangleChar && i + 1 < s.length())
			{
				char next = s.charAt(++i);
				// Any other character after the escape is read as an index; one outside the set
				// throws StringIndexOutOfBoundsException.
				buf.append(next == mangleChar ? mangleChar : chars.charAt(next - '0'));
			}
			else
			{
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/******************************************************************************
	* Instantiates a new <code>Mangler</code> removing the specified <code>chars</code>
	* and using the specified <code>mangleChar</code> as escape character.
	*
	**/
	public Mangler(String chars, char mangleChar)
	{
		this.chars = chars;
		this.mangleChar = mangleChar;
	}
}
