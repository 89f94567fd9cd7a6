package branorel.pro.common;

import branorel.pro.util.NFProUtil;

/**
 * A text together with its text style (color, font, size, angle, alignment, decorations).
 * <p>
 * CDL: <code>("text", color, "font &lt;decorations&gt; &lt;metrics&gt;", size, angle,
 * alignment)</code>, that is the quoted text followed by the slots NFTextStyle writes, for example
 * <code>("Default Title",black,"SansSerif Plain",10,0,CENTER)</code>. A text that was never set
 * leaves the first slot empty.
 */
public class NFLabel extends NFTextStyle
{
	/** Null until set. */
	private String text = null;

	/**
	 * Constructs an empty NFLabel.
	 */
	public NFLabel()
	{
	}

	/**
	 * Constructs an NFLabel with a text.
	 */
	public NFLabel(String text)
	{
		setText(text);
	}

	/**
	 * Sets the text; it may hold line breaks.
	 */
	public void setText(String text)
	{
		this.text = text;
		modified = true;
	}

	/**
	 * Returns the text, or null when not set.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Appends the label: the quoted text, then the text style slots; in parentheses when parens
	 * is true. A style object set through setCDL(Object) is written in its place.
	 */
	public void getCDL(StringBuffer buffer, boolean parens)
	{
		String styleCdl = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
		if (styleCdl != null)
		{
			buffer.append(styleCdl);
			return;
		}
		if (parens)
			buffer.append("(");
		if (text != null)
			buffer.append(NFProUtil.getQuotedString(text));
		buffer.append(",");
		super.getCDL(buffer, false, false);
		if (parens)
			buffer.append(")");
	}

	/**
	 * Strings are parsed as CDL. Any other object is kept as the style object, which getCDL then
	 * writes instead of the attributes.
	 */
	public void setCDL(Object cdl)
	{
		if (cdl == null)
			return;
		if (cdl instanceof String)
			setCDL((String) cdl);
		else
		{
			NFProUtil.setStyleObject(this, cdl);
			modified = true;
		}
	}

	/**
	 * Sets the label from an array of CDL attributes: the text at offset, then the text style
	 * (color, font, size, angle, alignment). An empty or null text slot leaves the text as it was.
	 */
	public void setCDL(String values[], int offset)
	{
		if (values == null)
			return;
		if (values.length > offset && notANull(values[offset]))
			setText(NFProUtil.trimQuotes(values[offset]));
		super.setCDL(values, offset + 1);
	}
}
