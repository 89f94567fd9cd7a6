package branorel.pro.common;

import branorel.pro.util.NFProUtil;

/**
 * A hot spot: the text shown while the pointer rests on a chart item, and the URL (with its
 * target frame) that a click opens.
 * <p>
 * CDL: <code>("label", "URL", "target")</code> with quoted strings; a part that was never set is
 * an empty slot. A list of them is a list of tuples:
 * <code>("a","http://x","_blank"), ("b",,)</code>.
 */
public class NFActiveLabel extends NFBaseClass implements NFCDLGenerator
{
	/** Null until set. */
	private String label = null;
	private String url = null;
	private String target = null;

	/**
	 * Constructs an empty NFActiveLabel.
	 */
	public NFActiveLabel()
	{
	}

	/** Sets the text shown for the item. */
	public void setLabel(String label)
	{
		this.label = label;
		modified = true;
	}

	/** Returns the text shown for the item, or null when not set. */
	public String getLabel()
	{
		return label;
	}

	/** Sets the URL opened by a click. */
	public void setURL(String url)
	{
		this.url = url;
		modified = true;
	}

	/** Returns the URL opened by a click, or null when not set. */
	public String getURL()
	{
		return url;
	}

	/** Sets the target frame of the URL, such as _blank. */
	public void setTarget(String target)
	{
		this.target = target;
		modified = true;
	}

	/** Returns the target frame of the URL, or null when not set. */
	public String getTarget()
	{
		return target;
	}

	/**
	 * Returns the CDL tuple ("label","URL","target").
	 */
	public String getCDL()
	{
		StringBuffer buffer = new StringBuffer("(");
		if (label != null)
			buffer.append(NFProUtil.getQuotedString(label));
		buffer.append(",");
		if (url != null)
			buffer.append(NFProUtil.getQuotedString(url));
		buffer.append(",");
		if (target != null)
			buffer.append(NFProUtil.getQuotedString(target));
		buffer.append(")");
		return buffer.toString();
	}

	public String toString()
	{
		return getCDL();
	}

	/**
	 * Sets the label, URL and target from a CDL tuple; the parentheses may be left out. Empty and
	 * null slots leave their part as it was.
	 */
	public void setCDL(String cdl)
	{
		if (cdl == null)
			return;
		String attrs[] = NFProUtil.getAttributeArray(cdl);
		if (attrs.length > 0 && notANull(attrs[0]))
			setLabel(NFProUtil.trimQuotes(attrs[0]));
		if (attrs.length > 1 && notANull(attrs[1]))
			setURL(NFProUtil.trimQuotes(attrs[1]));
		if (attrs.length > 2 && notANull(attrs[2]))
			setTarget(NFProUtil.trimQuotes(attrs[2]));
	}
}
