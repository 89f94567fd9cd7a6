package branorel.graphics;

import java.awt.Color;
import java.util.Vector;

/**
 * The colours a chart gives to data sets and slices that have none of their own, in order. The
 * ColorTable parameter replaces the built-in table.
 */
public class NFColorTable
{
	private static final Color DEFAULTS[] = {
		new Color(30, 144, 255), new Color(220, 20, 60), new Color(50, 205, 50),
		new Color(255, 215, 0), new Color(148, 0, 211), new Color(255, 140, 0),
		new Color(0, 206, 209), new Color(255, 105, 180), new Color(139, 69, 19),
		new Color(128, 128, 128), new Color(0, 0, 128), new Color(107, 142, 35)};

	private Vector table = new Vector();

	public NFColorTable()
	{
		setTable(null);
	}

	/** Sets the colours; null or an empty list restores the built-in table. */
	public void setTable(Vector colors)
	{
		table = new Vector();
		if (colors != null)
			for (int i = 0; i < colors.size(); i++)
				if (colors.elementAt(i) instanceof Color)
					table.addElement(colors.elementAt(i));
		if (table.size() == 0)
			for (int i = 0; i < DEFAULTS.length; i++)
				table.addElement(DEFAULTS[i]);
	}

	public Vector getDefaultTable()
	{
		return table;
	}

	/** The colour for index i; the table repeats. */
	public Color getColor(int i)
	{
		return (Color) table.elementAt(Math.abs(i) % table.size());
	}
}
