package branorel.pro.common.lineset;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFVector;
import branorel.pro.common.circular.NFBaseRadialLineSeries;
import branorel.pro.util.NFProUtil;
import branorel.util.NFKeyValue;

/**
 * The line sets (NFLineSet) of a line chart, read from and written as CDL key/values: those of
 * every line series (LineSets, LineSetN, LineStyle, LineSymbol, LineFillPattern,
 * LineValueLabelStyle, LineColorTableN, ActiveLabelsN), with the spline slot of the line styles,
 * and the axes of each set, one NFAxisMap tuple per set under LineAxis:
 * <code>LineAxis = (BOTTOM,LEFT),(BOTTOM,RIGHT)</code>.
 */
public class NFLineSeries extends NFBaseRadialLineSeries
{
	public NFLineSeries()
	{
		super();
	}

	/**
	 * Builds the sets from a CDL parameter table (name to CDL value); a null table leaves the
	 * series empty.
	 */
	public NFLineSeries(Hashtable h)
	{
		super(h);
		if (h != null)
			initAxisMaps(h.get(getCDLAxisMapParam()));
	}

	protected String getCDLAxisMapParam()
	{
		return "LineAxis";
	}

	/** Gives set i the i-th tuple of the LineAxis value. */
	private void initAxisMaps(Object value)
	{
		if (!(value instanceof String))
			return;
		String tuples[] = NFProUtil.getTupleArray((String) value);
		for (int i = 0; i < tuples.length && i < size(); i++)
		{
			NFLineSet set = (NFLineSet) elementAt(i);
			if (set == null || !NFProUtil.notANull(tuples[i]))
				continue;
			NFAxisMap map = new NFAxisMap();
			map.setCDL(tuples[i]);
			set.setAxisMap(map);
		}
	}

	/**
	 * The line styles of the sets, one tuple per set with its spline slot, "(NONE)" for a null
	 * set.
	 */
	protected String getCDLLineStyle()
	{
		String str = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "line"));
		if (str != null)
			return str;
		NFVector v = new NFVector();
		v.setCDLNullString("(NONE)");
		for (int i = 0; i < size(); i++)
		{
			NFLineSet ls = (NFLineSet) elementAt(i);
			if (ls != null)
				v.addElement(ls.getLine());
		}
		return v.getCDL();
	}

	/** The axis maps of the sets, "()" for a set without one. */
	protected String getCDLAxisMap()
	{
		NFVector v = new NFVector();
		v.setCDLNullString("()");
		for (int i = 0; i < size(); i++)
		{
			NFLineSet ls = (NFLineSet) elementAt(i);
			if (ls != null)
				v.addElement(ls.getAxisMap());
		}
		return v.getCDL();
	}

	/**
	 * The key/values of the series, with LineAxis when an axis map of a set was set.
	 */
	public Vector getCDLVector()
	{
		Vector v = super.getCDLVector();
		boolean axes = false;
		for (int i = 0; i < size(); i++)
		{
			NFLineSet ls = (NFLineSet) elementAt(i);
			if (ls != null && ls.getAxisMap() != null && ls.getAxisMap().getModified())
				axes = true;
		}
		if (axes)
			v.addElement(new NFKeyValue(getCDLAxisMapParam(), getCDLAxisMap()));
		return v;
	}
}
