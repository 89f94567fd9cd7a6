package branorel.pro.common.rectangular;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFVector;
import branorel.util.NFKeyValue;

/**
 * The coordinate grids of a chart, in drawing order. Grid i (0-based) is written under the key
 * "Grid" for i = 0 and "Grid" + (i+1) after that (Grid2, Grid3, ...); see NFGrid for the value.
 */
public class NFGridSeries extends NFVector
{
	/**
	 * Constructs an empty grid series.
	 */
	public NFGridSeries()
	{
	}

	/**
	 * Builds the grids from the Grid, Grid2, ... keys of a chart's CDL table, up to the highest
	 * key present; a missing key or a value that is not a String gives a null entry, so every
	 * grid keeps its position. A null table gives an empty series.
	 */
	public NFGridSeries(Hashtable state)
	{
		if (state == null)
			return;
		int count = 0;
		for (Enumeration e = state.keys(); e.hasMoreElements();)
		{
			Object k = e.nextElement();
			if (!(k instanceof String))
				continue;
			int n = gridNumber((String) k);
			if (n > count)
				count = n;
		}
		for (int i = 0; i < count; i++)
		{
			Object value = state.get(getCDLKey(i));
			NFGrid grid = null;
			if (value instanceof String && ((String) value).trim().length() > 0)
			{
				grid = new NFGrid();
				grid.setCDL((String) value);
			}
			addElement(grid);
		}
	}

	/** The grid number of a key: 1 for Grid, n for Grid{n} with n of 2 or more, else 0. */
	private static int gridNumber(String key)
	{
		if (key.equals("Grid"))
			return 1;
		if (!key.startsWith("Grid") || key.length() == 4)
			return 0;
		String digits = key.substring(4);
		for (int i = 0; i < digits.length(); i++)
			if (!Character.isDigit(digits.charAt(i)))
				return 0;
		try
		{
			int n = Integer.parseInt(digits);
			return n >= 2 ? n : 0;
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** The CDL key of grid i (0-based). */
	private static String getCDLKey(int i)
	{
		return i == 0 ? "Grid" : "Grid" + (i + 1);
	}

	/**
	 * Returns one NFKeyValue per grid (Grid, Grid2, ...); a null entry gets an empty value.
	 */
	public Vector getCDLVector()
	{
		Vector v = new Vector();
		for (int i = 0; i < size(); i++)
		{
			NFGrid grid = (NFGrid) elementAt(i);
			v.addElement(new NFKeyValue(getCDLKey(i), grid == null ? "" : grid.getCDL()));
		}
		return v;
	}
}
