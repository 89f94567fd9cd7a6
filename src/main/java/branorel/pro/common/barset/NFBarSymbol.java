package branorel.pro.common.barset;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFCDLGenerator;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * The shape and color of the bars of a bar set.
 * <p>
 * CDL: <code>(TYPE, color)</code>, for example <code>(CYLINDER,red)</code>, with TYPE one of BAR,
 * TRIANGLEBAR, DIAMONDBAR, CYLINDER, PIEVERTICAL and PIEHORIZONTAL; a part that was never set is
 * an empty slot. NFBarSeries writes the symbols of its sets as one list under BarSymbol, one tuple
 * per set in set order and "()" for a set without a symbol:
 * <code>BarSymbol = (BAR,dodgerblue),(),(CYLINDER,red);</code>
 */
public class NFBarSymbol extends NFBaseClass implements NFCDLGenerator
{
	/**
	 * Two-way table: the type names map to the constants of NFBarSet (BAR to PIEHORIZONTAL) and
	 * the constants back to the names.
	 */
	public static Hashtable typeMap = null;
	static
	{
		typeMap = new Hashtable();
		String names[] = {"BAR", "TRIANGLEBAR", "DIAMONDBAR", "CYLINDER", "PIEVERTICAL", "PIEHORIZONTAL"};
		int types[] = {NFBarSet.BAR, NFBarSet.TRIANGLEBAR, NFBarSet.DIAMONDBAR, NFBarSet.CYLINDER,
				NFBarSet.PIEVERTICAL, NFBarSet.PIEHORIZONTAL};
		for (int i = 0; i < names.length; i++)
		{
			typeMap.put(names[i], Integer.valueOf(types[i]));
			typeMap.put(Integer.valueOf(types[i]), names[i]);
		}
	}

	/** Null until set. */
	private Integer type = null;
	private Color color = null;

	/**
	 * Constructs an empty bar symbol.
	 */
	public NFBarSymbol()
	{
	}

	/**
	 * Sets the bar type: NFBarSet.BAR, TRIANGLEBAR, DIAMONDBAR, CYLINDER, PIEVERTICAL or
	 * PIEHORIZONTAL.
	 */
	public void setType(int type)
	{
		NFProUtil.verifyConstant(typeMap, type, "Bar symbol type ");
		this.type = Integer.valueOf(type);
		modified = true;
	}

	/**
	 * Returns the bar type; NFBarSet.BAR when not set.
	 */
	public int getType()
	{
		if (type == null)
			return NFBarSet.BAR;
		return type.intValue();
	}

	/**
	 * Sets the bar color; null leaves it to the chart.
	 */
	public void setColor(Color color)
	{
		this.color = color;
		modified = true;
	}

	/**
	 * Returns the bar color, or null when not set.
	 */
	public Color getColor()
	{
		return color;
	}

	/**
	 * Returns the CDL tuple (TYPE, color).
	 */
	public String getCDL()
	{
		StringBuffer buffer = new StringBuffer("(");
		if (type != null)
			buffer.append((String) typeMap.get(type));
		buffer.append(",");
		if (color != null)
			buffer.append(NFColor.toString(color));
		buffer.append(")");
		return buffer.toString();
	}

	public String toString()
	{
		return getCDL();
	}

	/**
	 * Sets the type and color from a CDL tuple; the parentheses may be left out. Empty and null
	 * slots leave their part as it was; a type name that is not known gives BAR, as for the
	 * appearance of a bar set.
	 */
	public void setCDL(String cdl)
	{
		if (cdl == null)
			return;
		try
		{
			String attrs[] = NFProUtil.getAttributeArray(cdl);
			if (attrs.length > 0 && notANull(attrs[0]))
			{
				Integer t = (Integer) typeMap.get(attrs[0]);
				if (t == null)
					t = (Integer) typeMap.get(attrs[0].toUpperCase());
				setType(t == null ? NFBarSet.BAR : t.intValue());
			}
			if (attrs.length > 1 && notANull(attrs[1]))
				setColor(NFColor.get(attrs[1]));
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDL ", e);
		}
	}
}
