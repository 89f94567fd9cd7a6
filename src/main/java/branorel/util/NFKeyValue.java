package branorel.util;

/**
 * A CDL entry held as a parameter name and its CDL value text, as the style and series objects
 * hand them to a chart ("key = value;").
 */
public class NFKeyValue
{
	private String key;
	private String value;

	public NFKeyValue(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	/**
	 * @return the parameter name
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * @return the CDL value text
	 */
	public String getValue()
	{
		return value;
	}
}
