package branorel.pro.common.rectangular;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFVector;
import branorel.util.NFKeyValue;

/**
 * The coordinate grids of a chart, in drawing order. Grid i (0-based) is written under the keys
 * "Grid" and "GridLine" for i = 0 and "Grid" + (i+1) and "GridLine" + (i+1) after that (Grid2 and
 * GridLine2, ...); see NFGrid for the values.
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
	 * Builds the grids from the Grid, GridLine, Grid2, GridLine2, ... keys of a chart's CDL table,
	 * up to the highest grid present; a grid with neither key (or values that are not Strings)
	 * gives a null entry, so every grid keeps its position. A null table gives an empty series.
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
			Object lineValue = state.get(getLineCDLKey(i));
			NFGrid grid = null;
			if (given(value) || given(lineValue))
			{
				grid = new NFGrid();
				if (given(value))
					grid.setCDL((String) value);
				if (given(lineValue))
					grid.setLineCDL((String) lineValue);
			}
			addElement(grid);
		}
	}

	private static boolean given(Object value)
	{
		return value instanceof String && ((String) value).trim().length() > 0;
	}

	/**
	 * The grid number of a key: 1 for Grid and GridLine, n for Grid{n} and GridLine{n} with n of 2
	 * or more, else 0.
	 */
	private static int gridNumber(String key)
	{
		String digits;
		if (key.startsWith("GridLine"))
			digits = key.substring(8);
		else if (key.startsWith("Grid"))
			digits = key.substring(4);
		else
			return 0;
		if (digits.length() == 0)
			return 1;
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

	/** The Grid key of grid i (0-based). */
	private static String getCDLKey(int i)
	{
		return i == 0 ? "Grid" : "Grid" + (i + 1);
	}

	/** The GridLine key of grid i (0-based). */
	private static String getLineCDLKey(int i)
	{
		return i == 0 ? "GridLine" : "GridLine" + (i + 1);
	}

	/**
	 * Returns two NFKeyValues per grid, its Grid and its GridLine tuple (Grid, GridLine, Grid2,
	 * GridLine2, ...); a null entry gets empty values.
	 */
	public Vector getCDLVector()
	{
		Vector v = new Vector();
		for (int i = 0; i < size(); i++)
		{
			NFGrid grid = (NFGrid) elementAt(i);
			v.addElement(new NFKeyValue(getCDLKey(i), grid == null ? "" : grid.getCDL()));
			v.addElement(new NFKeyValue(getLineCDLKey(i), grid == null ? "" : grid.getLineCDL()));
		}
		return v;
	}
}
