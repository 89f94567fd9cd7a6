package branorel.graphics;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The order in which a chart that has bars and lines draws them. The DrawOrder parameter is a
 * list of BAR (the bars), LINE (the lines without a fill) and LINEFILL (the lines with a fill);
 * what comes first is drawn first, so later parts lie on top.
 */
public class NFChartDrawOrder
{
	public static final int BARS = 1;
	public static final int LINES = 2;
	public static final int FILLED_LINES = 3;

	/** The default order: filled lines at the back, then the bars, then the other lines. */
	public static Vector getDefaultDrawOrder()
	{
		Vector v = new Vector();
		v.addElement(Integer.valueOf(FILLED_LINES));
		v.addElement(Integer.valueOf(BARS));
		v.addElement(Integer.valueOf(LINES));
		return v;
	}

	/** The names of the DrawOrder elements and their codes. */
	public static Hashtable getDrawOrderSymbols()
	{
		Hashtable h = new Hashtable();
		h.put("BAR", Integer.valueOf(BARS));
		h.put("LINE", Integer.valueOf(LINES));
		h.put("LINEFILL", Integer.valueOf(FILLED_LINES));
		return h;
	}
}
