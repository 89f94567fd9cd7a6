package branorel.util;

/**
 * Thrown when a CDL parameter cannot be parsed or does not fit its definition.
 */
public class NFParamException extends Exception
{
	public NFParamException(String message)
	{
		super(message);
	}
}
