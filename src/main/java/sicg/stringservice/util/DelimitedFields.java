package sicg.stringservice.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
** This class allows you to go through delimited <code>String</code>s one field
** at a time. This can be done by using the {@link Enumeration} interface
** or manually.
**/
public class DelimitedFields implements Enumeration, Cloneable
{
    /**
    ** The delimited string.
    **
    **/
    private String str;

	/**
	** Cursor to the <code>String</code> currently parsed.
	**
	**/
    private int currentPosition = 0, nextPosition;

	/**
	** Length of the <code>String</code> currently parsed.
	**
	**/
    private int maxPosition;

	/**
	** Delimiter character.
	**
	**/
    private char delim;

	/**
	** Returns a copy of this object, including its cursor position.
	**
	**/
    public Object clone()
    {
		try
		{
			// The class implements Cloneable, so the catch below cannot run. The copy shares the
			// string but keeps its own cursor.
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new RuntimeException();
		}
    }

	/**
	** Use this method to retrieve the number of fields following the current
	** cursor position.
	**
	**/
    public int countFields()
    {
		// An empty string holds one empty field until it is consumed. Consuming it moves
		// currentPosition to 1, so the count drops to 0.
		if (maxPosition == 0)
		{
			return (currentPosition == 0) ? 1 : 0;
		}
		else
		{
			int count = 0;
			// Each pass counts one field, then jumps to its delimiter; the loop's ++curpos then
			// steps past it. For "a,b" from 0 the count is 2.
			for (int curpos = currentPosition; curpos < maxPosition; ++curpos)
			{
				count++;
				curpos = str.indexOf(delim, curpos);
				if (curpos == -1)
				{
					break;
				}
			}
			// Only a trailing delimiter leaves a field the loop cannot see. For "a," from 0 the
			// loop counts 1 and this adds 1. Once that empty field is consumed, currentPosition is
			// maxPosition + 1 and it is no longer counted.
			if ((str.charAt(maxPosition - 1) == delim) && (maxPosition >= currentPosition))
			{
				// a trailing delimiter is followed by an empty last field
				count++;
			}
			return count;
		}
    }

	/**
	** Use this method to retrieve the current delimited fields without moving the cursor.
	**
	**/
    public String getCurrentField()
    {
		return nextField(false);
    }

	/**
	** Is another element following?
	**
	**/
    public boolean hasMoreElements()
    {
		return hasMoreFields();
    }

	/**
	** Are there other delimited fields in the parsed <code>String</code>?
	**
	**/
    public boolean hasMoreFields()
    {
		skipDelimiters();
		// nextPosition equals maxPosition for a last field with no trailing delimiter. It exceeds
		// maxPosition only after the cursor has moved past the end.
		return (nextPosition <= maxPosition);
    }

	/**
	** Provide {@link Enumeration} interface.
	**
	**/
    public Object nextElement()
    {
		return nextField();
    }

	/**
	** Return the next delimited field, while moving the cursor.
	**
	**/
    public String nextField()
    {
		return nextField(true);
    }

    /**
     * With updatefield false, the located boundary stays cached, so repeated peeks do not rescan.
     */
    private String nextField(boolean updatefield)
    {
		skipDelimiters();
		if (nextPosition > maxPosition)
		{
	    	throw new NoSuchElementException();
		}
		String result = str.substring(currentPosition, nextPosition);
		if (updatefield)
		{
			// The +1 steps over the delimiter. The -1 marks the next boundary as not yet located.
			currentPosition = nextPosition + 1;
			nextPosition = -1;
		}
		return result;
    }

	/**
	** Change the delimiter. Need to reset the <code>nextPosition</code> field.
	**
	**/
    public void setDelimiter(char newdel)
    {
		delim = newdel;
		// A boundary cached under the old delimiter would cut the current field in the wrong
		// place.
		nextPosition = -1;
    }

	/**
	** Advance cursor until the next delimited field is reached.
	**
	**/
    private void skipDelimiters()
    {
		// -1 means the end of the current field is unknown. This finds the next delimiter at or
		// after currentPosition, or maxPosition if there is none. It never moves currentPosition.
		if (nextPosition == -1)
		{
			nextPosition = currentPosition;
			while ((nextPosition < maxPosition) && (delim != str.charAt(nextPosition)))
			{
				nextPosition++;
			}
		}
    }

	/**
	** Move the cursor forward to bypass the current delimited field.
	**
	**/
    public void skipField()
    {
		skipDelimiters();
		if (nextPosition > maxPosition)
		{
	    	throw new NoSuchElementException();
		}
		currentPosition = nextPosition + 1;
		nextPosition = -1;
    }

	/******************************************************************************
	* Instantiates a new <code>DelimitedFields</code> object for the specified
	* <code>String</code> and delimiter.
	*
	**/
	public DelimitedFields(String s, char c)
	{
		str = s;
		// The length is fixed here; a null string throws NullPointerException.
		maxPosition = str.length();
		delim = c;
		nextPosition = -1;
	}
}
