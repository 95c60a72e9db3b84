/*
 * Renders objects as text, expanding arrays of any element type recursively into parenthesized,
 * comma-separated lists; other objects use their toString.
 */
package sicg.objectservice.util;

import java.lang.reflect.Array;

public class ArrayPrinter
{
   public final static String DEFAULT_SEPARATOR = ", ";
   public final static String PARENTHESE_OUVRANTE = "(";
   public final static String PARENTHESE_FERMANTE = ")";
   public static void appendTo(Object o, StringBuffer s)
   {
      // A null value, whether top-level or an array element, is written as "null".
      if (o == null)
        s.append((String)null);
      else
      {
         if (o.getClass().isArray())
         {
            s.append(PARENTHESE_OUVRANTE);

            for (int i=0; i < Array.getLength(o); i++)
            {
               if (i > 0)
                  s.append(DEFAULT_SEPARATOR);
               // Array.get boxes primitive elements and nested arrays recurse, so
               // int[][]{{1,2},{3}} prints as "((1, 2), (3))".
               appendTo(Array.get(o,i), s);
            }

            s.append(PARENTHESE_FERMANTE);
         }
         else
            s.append(o.toString());
      }
   }
   public static String toString(Object o)
   {
      StringBuffer s = new StringBuffer();
      appendTo(o,s);
      return s.toString();
   }
}
