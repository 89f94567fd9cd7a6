package branorel.util;

/**
 * Diagnostic output on standard error. Exceptions and warnings always print. Debug messages print
 * only when a debug level is switched on with the system property "branorel.debug": a number (a
 * bit mask, decimal or 0x hex) selects the levels whose bits it shares, and any other value except
 * "false", "off" and "0" switches all levels on.
 */
public class NFDebug
{
	private static final long debugLevel = readDebugLevel();

	private static long readDebugLevel()
	{
		String s;
		try
		{
			s = System.getProperty("branorel.debug");
		}
		catch (SecurityException e)
		{
			return 0;
		}
		if (s == null)
			return 0;
		s = s.trim();
		if (s.length() == 0 || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("off"))
			return 0;
		try
		{
			return Long.decode(s).longValue();
		}
		catch (NumberFormatException e)
		{
			return -1L;
		}
	}

	/**
	 * Prints a message and the stack trace of the exception.
	 * @param message where the exception was caught
	 * @param e the exception, may be null
	 */
	public static void exception(String message, Exception e)
	{
		System.err.println("Exception: " + message + (e == null ? "" : " " + e));
		if (e != null)
			e.printStackTrace();
	}

	/**
	 * Prints a warning.
	 */
	public static void warning(String message)
	{
		System.err.println("Warning: " + message);
	}

	/**
	 * Prints a debug message when any debug level is on.
	 */
	public static void print(String message)
	{
		if (debugLevel != 0)
			System.err.println(message);
	}

	/**
	 * Prints a debug message when the debug level shares a bit with level.
	 * @param level bit mask of the message
	 * @param message text to print
	 */
	public static void print(long level, String message)
	{
		if ((debugLevel & level) != 0)
			System.err.println(message);
	}
}
