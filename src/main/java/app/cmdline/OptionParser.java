/*
 * Parses an argument array against a set of option definitions into a ChatView. parse clears the
 * options' old values, init copies the required list, and the subclass's flatten splits the
 * arguments into tokens. Each token then goes to processOption, which pulls values from the same
 * ListIterator through gatherValues, or is kept as a plain argument. Afterwards applyDefaults
 * fills options still absent from Properties, and checkRequired fails if any required option or
 * group was never seen. commandLine, options and required are set by parse and init, so the other
 * methods assume those ran first.
 */
package app.cmdline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

abstract public class OptionParser
implements EditInfoHost
{

  public ChatView commandLine;
  public LifecycleOwner2 options;
  /**
   * Required option keys and required groups not yet seen; processOption strikes entries out and
   * checkRequired reports whatever is left.
   */
  public List required;


  public void processOption(final String arg,
                            final ListIterator iter)
  throws ParseException
  {
    final boolean hasOption = getOptions().hasOption(arg);

    if (!hasOption)
    {
      throw new UnrecognizedOptionException("Unrecognized option: " + arg, arg);
    }

    GroupChatApi opt = (GroupChatApi) getOptions().getOption(arg).clone();

    // A required option counts as seen once it is processed, and a required group once any of its
    // members is; their entries leave the required list.
    if (opt.isRequired())
    {
      getRequired().remove(opt.getKey());
    }

    if (getOptions().getOptionGroup(opt) != null)
    {
      OptionGroup group = getOptions().getOptionGroup(opt);

      if (group.isRequired())
      {
        getRequired().remove(group);
      }
      group.setSelected(opt);
    }

    if (opt.hasArg())
    {
      gatherValues(opt,
                      iter);
    }

    commandLine.addOption(opt);
  }


  public void init(LifecycleOwner2 opts)
  {
    options = opts;
    // A fresh list on every parse, so the removals made during parsing do not touch the list held
    // by opts.
    required = new ArrayList(opts.getRequiredOptions());
  }


  public void applyDefaults(Properties properties)
  {
    if (properties == null)
    {
      return;
    }

    Enumeration enm = properties.propertyNames();
    while (enm.hasMoreElements())
    {
      String key = enm.nextElement().toString();
      // Only options missing from the command line are filled, so explicit arguments win over
      // properties; property names with no matching option are skipped.
      if (!commandLine.hasOption(key))
      {
        GroupChatApi opt = getOptions().getOption(key);
        if (opt == null)
        {
          continue;
        }

        String value = properties.getProperty(key);

        if (opt.hasArg())
        {
          // A value is added only if the option has none yet; if adding it throws, the error is
          // swallowed and the option is still added below.
          if ((opt.getValues() == null) || (opt.getValues().length == 0))
          {
            try
            {
              opt.addValueForProcessing(value);
            }
            catch (RuntimeException e)
            {
              // ignore values that cannot be processed
            }
          }
        }
        else if (!("yes".equalsIgnoreCase(value))
                 && !("true".equalsIgnoreCase(value))
                 && !("1".equalsIgnoreCase(value)))
        {
          // A flag property switches the option on only for yes, true or 1 in any case, e.g.
          // debug=TRUE adds it and debug=no does not.
          continue;
        }

        commandLine.addOption(opt);
      }
    }
  }


  @Override
  public ChatView parse(LifecycleOwner2 options,
                             String[] arguments,
                             boolean stopAtNonOption)
  throws ParseException
  {
    return parse(options,
                 arguments,
                 null,
                 stopAtNonOption);
  }


  public void checkRequired()
  throws MissingRequiredException
  {
    if (!getRequired().isEmpty())
    {
      throw new MissingRequiredException(getRequired());
    }
  }


  public List getRequired()
  {
    return required;
  }


  public LifecycleOwner2 getOptions()
  {
    return options;
  }


  public void gatherValues(final GroupChatApi opt,
                           final ListIterator iter)
  throws ParseException
  {
    // Consumes tokens as values until one is a known option starting with '-', or until parsing a
    // value throws; in both cases the iterator steps back so parse reads that token next. E.g. for
    // -o a b -v, -o collects a and b and -v is processed next.
    while (iter.hasNext())
    {
      String str = (String) iter.next();

      if (getOptions().hasOption(str) && str.startsWith("-"))
      {
        iter.previous();

        break;
      }

      try
      {
        opt.addValueForProcessing(ValueParser.parseValue(str));
      }
      catch (RuntimeException exp)
      {
        iter.previous();
        break;
      }
    }

    if ((opt.getValues() == null) && !opt.hasOptionalArg())
    {
      throw new EventRouter(opt);
    }
  }


  public abstract String[] flatten(LifecycleOwner2 options,
                                   String[] arguments,
                                   boolean stopAtNonOption);


  public ChatView parse(LifecycleOwner2 options,
                             String[] arguments,
                             Properties properties,
                             boolean stopAtNonOption)
  throws ParseException
  {
    List optionList = new ArrayList(options.getOptions());
    Iterator it = optionList.iterator();

    while (it.hasNext())
    {
      GroupChatApi opt = (GroupChatApi) it.next();
      opt.clearValues();
    }

    init(options);
    commandLine = new ChatView();

    arguments = (arguments == null) ? new String[0] : arguments;

    List tokenList = Arrays.asList(flatten(getOptions(),
                                           arguments,
                                           stopAtNonOption));

    ListIterator iterator = tokenList.listIterator();

    while (iterator.hasNext())
    {
      String token = (String) iterator.next();
      boolean stopAtNonOption1 = false;
      if ("--".equals(token))
      {
        stopAtNonOption1 = true;
      }
      else if ("-".equals(token))
      {
        if (stopAtNonOption)
        {
          stopAtNonOption1 = true;
        }
        else
        {
          commandLine.addArg(token);
        }
      }
      else if (token.startsWith("-"))
      {
        // With stopAtNonOption, an unknown dash token is kept as an argument and ends option
        // processing; without it, processOption throws UnrecognizedOptionException.
        if (stopAtNonOption && !getOptions().hasOption(token))
        {
          stopAtNonOption1 = true;
          commandLine.addArg(token);
        }
        else
        {
          processOption(token,
                        iterator);
        }
      }
      else
      {
        commandLine.addArg(token);
        if (stopAtNonOption)
        {
          stopAtNonOption1 = true;
        }
      }

      if (stopAtNonOption1)
      {
        // Drains every remaining token as an argument, dropping any further '--'; this empties the
        // iterator and so ends the outer loop.
        while (iterator.hasNext())
        {
          String token1 = (String) iterator.next();
          if (!"--".equals(token1))
          {
            commandLine.addArg(token1);
          }
        }
      }
    }

    // Defaults come after all tokens, so properties never override options given as arguments, and
    // the required check sees options set either way.
    applyDefaults(properties);
    checkRequired();
    return commandLine;
  }
}
