package branorel.pro.charts.dial;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFLabel;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * The dials of a dial chart, NFDial elements, read from and written as the CDL of JDialChart:
 * Dials (one tuple per dial), the lists DialFaces, DialTics, DialTicLabels,
 * DialFormats, DialTitles and DialActiveLabels (one entry per dial, "()" for a dial without one),
 * and for dial N the numbered DialHandsN, DialHandActiveLabelsN, DialSectorsN and
 * DialSectorActiveLabelsN.
 * <p>
 * getCDLVector gives every one of these keys; a key that none of the dials sets has a null value,
 * which clears what an earlier series left in the chart, so the series replaces the dials the
 * chart had (the chart takes the number of dials from Dials, so the numbered keys of dials beyond
 * the series are not drawn).
 */
public class NFDialSeries extends NFVector
{
	/** The per-dial list keys besides Dials. */
	private static final String LIST_KEYS[] = {"DialFaces", "DialTics", "DialTicLabels",
			"DialFormats", "DialTitles", "DialActiveLabels"};
	/** The numbered keys of dial N. */
	private static final String NUMBERED_KEYS[] = {"DialHands", "DialHandActiveLabels",
			"DialSectors", "DialSectorActiveLabels"};

	protected Hashtable state = null;

	/**
	 * Constructs an empty series.
	 */
	public NFDialSeries()
	{
	}

	/**
	 * Constructs the series from the CDL values of a chart, by parameter name.
	 */
	public NFDialSeries(Hashtable state)
	{
		this.state = state;
		initializeFromHashtable();
	}

	/** Adds a dial at the end of the series. */
	public void addElement(NFDial dial)
	{
		super.addElement(dial);
	}

	/**
	 * Returns the key values of the series; see the class comment.
	 */
	public Vector getCDLVector()
	{
		Vector v = new Vector();
		NFVector dials = new NFVector();
		for (int i = 0; i < size(); i++)
			dials.addElement(dial(i).getCDLDial());
		v.addElement(new NFKeyValue("Dials", size() == 0 ? null : dials.getCDL()));
		for (int k = 0; k < LIST_KEYS.length; k++)
		{
			NFVector list = new NFVector();
			list.setCDLNullString("()");
			boolean any = false;
			for (int i = 0; i < size(); i++)
			{
				Object o = part(dial(i), k);
				any |= o != null;
				list.addElement(o);
			}
			v.addElement(new NFKeyValue(LIST_KEYS[k], any ? list.getCDL() : null));
		}
		for (int i = 0; i < size(); i++)
		{
			NFDial d = dial(i);
			String n = "" + (i + 1);
			v.addElement(new NFKeyValue("DialHands" + n, d.getCDLHands()));
			v.addElement(new NFKeyValue("DialHandActiveLabels" + n, labels(d.getHandActiveLabels())));
			v.addElement(new NFKeyValue("DialSectors" + n, d.getCDLSectors()));
			v.addElement(new NFKeyValue("DialSectorActiveLabels" + n, labels(d.getSectorActiveLabels())));
		}
		return v;
	}

	/** The dial at i; an empty dial for a null element. */
	private NFDial dial(int i)
	{
		Object o = elementAt(i);
		return o instanceof NFDial ? (NFDial) o : new NFDial();
	}

	/** The part of a dial that the list LIST_KEYS[k] holds, as an NFCDLGenerator or a String. */
	private static Object part(NFDial d, int k)
	{
		switch (k)
		{
			case 0: return d.getFace();
			case 1: return d.getCDLTics();
			case 2: return d.getTicLabel();
			case 3: return d.getFormat();
			case 4: return d.getTitle();
			default: return d.getActiveLabel();
		}
	}

	/** A list of active labels, "()" for a missing one; null for none. */
	private static String labels(NFVector v)
	{
		if (v == null || v.size() == 0)
			return null;
		v.setCDLNullString("()");
		return v.getCDL();
	}

	/** Reads the dials from state. */
	protected void initializeFromHashtable()
	{
		if (state == null)
			return;
		String dials[] = tuples("Dials");
		String lists[][] = new String[LIST_KEYS.length][];
		int count = dials.length;
		for (int k = 0; k < LIST_KEYS.length; k++)
			lists[k] = tuples(LIST_KEYS[k]);
		// As the chart counts them: Dials alone when it is given.
		if (state.get("Dials") == null)
		{
			for (int k = 0; k < LIST_KEYS.length; k++)
				count = Math.max(count, lists[k].length);
			count = Math.max(count, highestNumbered());
		}
		setSize(0);
		for (int i = 0; i < count; i++)
		{
			try
			{
				NFDial d = new NFDial();
				if (i < dials.length)
					d.setCDLDial(dials[i]);
				for (int k = 0; k < LIST_KEYS.length; k++)
					if (i < lists[k].length && NFProUtil.notANull(lists[k][i]))
						readPart(d, k, lists[k][i]);
				String n = "" + (i + 1);
				Object o = state.get("DialHands" + n);
				if (o instanceof String)
					d.setCDLHands((String) o);
				o = state.get("DialSectors" + n);
				if (o instanceof String)
					d.setCDLSectors((String) o);
				o = state.get("DialHandActiveLabels" + n);
				if (o instanceof String)
					d.setHandActiveLabels(readLabels((String) o));
				o = state.get("DialSectorActiveLabels" + n);
				if (o instanceof String)
					d.setSectorActiveLabels(readLabels((String) o));
				addElement(d);
			}
			catch (Exception e)
			{
				NFDebug.exception("NFDialSeries.initializeFromHashtable", e);
			}
		}
	}

	/** The tuples of a list key in state; none when it is missing. */
	private String[] tuples(String key)
	{
		Object o = state.get(key);
		return o instanceof String ? NFProUtil.getTupleArray((String) o) : new String[0];
	}

	/** The highest N of the numbered keys in state. */
	private int highestNumbered()
	{
		int max = 0;
		for (Enumeration e = state.keys(); e.hasMoreElements();)
		{
			String key = e.nextElement().toString();
			for (int k = 0; k < NUMBERED_KEYS.length; k++)
			{
				Matcher m = Pattern.compile(NUMBERED_KEYS[k] + "([0-9]{1,6})").matcher(key);
				if (m.matches())
					max = Math.max(max, Integer.parseInt(m.group(1)));
			}
		}
		return max;
	}

	/** Sets the part of a dial that the list LIST_KEYS[k] holds from its entry. */
	private static void readPart(NFDial d, int k, String cdl)
	{
		switch (k)
		{
			case 0:
				NFRegion face = new NFRegion();
				face.setCDL(cdl);
				d.setFace(face);
				break;
			case 1:
				d.setCDLTics(cdl);
				break;
			case 2:
				NFModalLabel ticLabel = new NFModalLabel();
				ticLabel.setCDL(cdl);
				d.setTicLabel(ticLabel);
				break;
			case 3:
				NFFormat format = new NFFormat();
				format.setCDL(cdl);
				d.setFormat(format);
				break;
			case 4:
				NFLabel title = new NFLabel();
				title.setCDL(cdl);
				d.setTitle(title);
				break;
			default:
				NFActiveLabel label = new NFActiveLabel();
				label.setCDL(cdl);
				d.setActiveLabel(label);
		}
	}

	private static NFVector readLabels(String cdl)
	{
		NFVector v = new NFVector();
		v.setCDL(cdl, NFActiveLabel.class);
		return v;
	}
}
