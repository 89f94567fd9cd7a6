package branorel.pro.common;

import branorel.pro.util.NFProUtil;

/**
 * A text style that can be switched on and off, such as the tic labels of an axis or the slice
 * labels of a pie.
 * <p>
 * CDL: <code>(STATE, color, "font &lt;decorations&gt; &lt;metrics&gt;", size, angle,
 * alignment)</code> with STATE ON or OFF, for example <code>(ON,black,"SansSerif",10,0)</code>;
 * the slots after the state are the ones NFTextStyle writes. A state that was never set counts as
 * ON and is written as ON.
 */
public class NFModalLabel extends NFTextStyle
{
	/** Null until set; reads as on. */
	private Boolean state = null;

	/**
	 * Constructs an empty NFModalLabel.
	 */
	public NFModalLabel()
	{
	}

	/**
	 * Constructs an NFModalLabel that is switched on or off.
	 */
	public NFModalLabel(boolean state)
	{
		setState(state);
	}

	/**
	 * Switches the label on or off.
	 */
	public void setState(boolean state)
	{
		this.state = Boolean.valueOf(state);
		modified = true;
	}

	/**
	 * Returns whether the label is on; true when not set.
	 */
	public boolean getState()
	{
		if (state == null)
			return true;
		return state.booleanValue();
	}

	/**
	 * Appends the label: the state, then the text style slots; in parentheses when parens is
	 * true. A style object set through setCDL(Object) is written in its place.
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
		buffer.append(getState() ? "ON" : "OFF");
		buffer.append(",");
		super.getCDL(buffer, false, false);
		if (parens)
			buffer.append(")");
	}

	/**
	 * Returns the CDL tuple of the label with further attributes after it. The label always takes
	 * its six slots (state, color, font, size, angle, alignment), so the extra attributes start at
	 * index 6: {"", "RIGHT"} gives (ON,black,"SansSerif",10,0,,,RIGHT). A style object set through
	 * setCDL(Object) is written alone.
	 */
	public String getCDL(String extraAttributes[])
	{
		String styleCdl = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
		if (styleCdl != null)
			return styleCdl;
		StringBuffer buffer = new StringBuffer("(");
		buffer.append(getState() ? "ON" : "OFF");
		buffer.append(",");
		super.getCDL(buffer, false, true);
		if (extraAttributes != null)
		{
			for (int i = 0; i < extraAttributes.length; i++)
			{
				buffer.append(",");
				if (extraAttributes[i] != null)
					buffer.append(extraAttributes[i]);
			}
		}
		buffer.append(")");
		return buffer.toString();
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
	 * Sets the label from an array of CDL attributes: the state at offset (OFF, in any case and
	 * quoted or not, switches it off; any other value switches it on), then the text style.
	 */
	public void setCDL(String values[], int offset)
	{
		if (values == null)
			return;
		if (values.length > offset && notANull(values[offset]))
			setState(!NFProUtil.trimQuotes(values[offset]).equalsIgnoreCase("OFF"));
		super.setCDL(values, offset + 1);
	}
}
