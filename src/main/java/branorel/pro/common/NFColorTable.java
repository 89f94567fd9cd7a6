package branorel.pro.common;

/**
 * A list of colors, one for each data point or item of a set; elements are java.awt.Color (or
 * null for "no color").
 * <p>
 * CDL: a comma list of colors, for example <code>red, blue, #102030</code>, written and read as
 * NFVector writes and reads its elements (read it with setCDL(cdl, Color.class)).
 */
public class NFColorTable extends NFVector
{
	/**
	 * Constructs an empty color table.
	 */
	public NFColorTable()
	{
	}
}
