/*
 * Checked exception with a message, declared by the option parser's parsing methods.
 */
package app.cmdline;

public class ParseException
extends Exception
{


  public ParseException(final String message)
  {
    super(message);
  }
}
