package branorel.pro.charts.dial;

import java.awt.Color;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFLabel;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;

/**
 * One dial of a dial chart: its scale laid on an arc, its place, its face, tics, tic labels,
 * title and active label, its hands and its coloured sectors. NFDialSeries writes the dials of a
 * chart as the per-dial lists of JDialChart:
 * <pre>
 * Dials                   (min, max, step, startAngle, stopAngle, centerX, centerY, radius)
 * DialFaces               the face region (NFRegion)
 * DialTics                (STYLE, width, color, length, minorTics)
 * DialTicLabels           the tic label style (NFModalLabel)
 * DialFormats             the tic label format (NFFormat)
 * DialTitles              the title (NFLabel)
 * DialActiveLabels        the active label over the dial (NFActiveLabel)
 * DialHandsN              (value, color, length, width), one per hand
 * DialHandActiveLabelsN   NFActiveLabel, one per hand
 * DialSectorsN            (from, to, color, inner, outer), one per sector
 * DialSectorActiveLabelsN NFActiveLabel, one per sector
 * </pre>
 * Angles are in degrees counterclockwise from 3 o'clock; centerX, centerY and radius are in
 * percent of the plot area. A part that was never set is left to the chart's default (a scale
 * from 0 to 100 over 270 degrees running clockwise from 225 to -45, the dials side by side).
 */
public class NFDial extends NFBaseClass
{
	private NFAxisRange scale = null;
	private Double startAngle = null;
	private Double stopAngle = null;
	private Double centerX = null;
	private Double centerY = null;
	private Double radius = null;
	private NFRegion face = null;
	private NFLine ticLine = null;
	private Integer ticLength = null;
	private Integer minorTics = null;
	private NFModalLabel ticLabel = null;
	private NFFormat format = null;
	private NFLabel title = null;
	private NFActiveLabel activeLabel = null;
	/** Object[] {value, color, length, width}, leading slots only. */
	private NFVector hands = new NFVector();
	private NFVector handActiveLabels = null;
	/** Object[] {from, to, color, inner, outer}, leading slots only. */
	private NFVector sectors = new NFVector();
	private NFVector sectorActiveLabels = null;

	/**
	 * Constructs a dial with the chart's default scale.
	 */
	public NFDial()
	{
	}

	/**
	 * Constructs a dial with a scale from min to max and tics every step (0: about ten steps).
	 */
	public NFDial(double min, double max, double step)
	{
		setScale(min, max, step);
	}

	/** Sets the scale: min and max are the ends of the dial, step the distance between tics. */
	public void setScale(NFAxisRange scale)
	{
		this.scale = scale;
		modified = true;
	}

	/** Sets the scale from min to max with tics every step (0: about ten steps). */
	public void setScale(double min, double max, double step)
	{
		setScale(new NFAxisRange(min, max, step));
	}

	/** Returns the scale, or null when not set. */
	public NFAxisRange getScale()
	{
		return scale;
	}

	/**
	 * Sets where the minimum (start) and the maximum (stop) of the scale sit, in degrees
	 * counterclockwise from 3 o'clock.
	 */
	public void setAngles(double start, double stop)
	{
		startAngle = Double.valueOf(start);
		stopAngle = Double.valueOf(stop);
		modified = true;
	}

	/** Returns the angle of the minimum; 225 when not set. */
	public double getStartAngle()
	{
		return startAngle == null ? 225 : startAngle.doubleValue();
	}

	/** Returns the angle of the maximum; -45 when not set. */
	public double getStopAngle()
	{
		return stopAngle == null ? -45 : stopAngle.doubleValue();
	}

	/**
	 * Places the dial: its centre in percent of the plot area's width and height, its radius in
	 * percent of half the smaller side. A dial not placed shares the plot area with the others.
	 */
	public void setPosition(double centerX, double centerY, double radius)
	{
		this.centerX = Double.valueOf(centerX);
		this.centerY = Double.valueOf(centerY);
		this.radius = Double.valueOf(radius);
		modified = true;
	}

	/** Returns the centre's x in percent, or -1 when the dial is not placed. */
	public double getCenterX()
	{
		return centerX == null ? -1 : centerX.doubleValue();
	}

	/** Returns the centre's y in percent, or -1 when the dial is not placed. */
	public double getCenterY()
	{
		return centerY == null ? -1 : centerY.doubleValue();
	}

	/** Returns the radius in percent, or -1 when the dial is not placed. */
	public double getRadius()
	{
		return radius == null ? -1 : radius.doubleValue();
	}

	/** Sets the fill and outline of the dial face. */
	public void setFace(NFRegion face)
	{
		this.face = face;
		modified = true;
	}

	/** Returns the face, or null when not set. */
	public NFRegion getFace()
	{
		return face;
	}

	/** Sets the line of the tics; style NONE hides them. */
	public void setTicLine(NFLine line)
	{
		ticLine = line;
		modified = true;
	}

	/** Returns the line of the tics, or null when not set. */
	public NFLine getTicLine()
	{
		return ticLine;
	}

	/** Sets the length of the tics in pixels. */
	public void setTicLength(int length)
	{
		ticLength = Integer.valueOf(length);
		modified = true;
	}

	/** Returns the length of the tics; 8 when not set. */
	public int getTicLength()
	{
		return ticLength == null ? 8 : ticLength.intValue();
	}

	/** Sets the number of short tics between two tics. */
	public void setMinorTics(int count)
	{
		minorTics = Integer.valueOf(count);
		modified = true;
	}

	/** Returns the number of short tics between two tics; 0 when not set. */
	public int getMinorTics()
	{
		return minorTics == null ? 0 : minorTics.intValue();
	}

	/** Sets the style of the tic labels; a label switched off hides them. */
	public void setTicLabel(NFModalLabel label)
	{
		ticLabel = label;
		modified = true;
	}

	/** Returns the style of the tic labels, or null when not set. */
	public NFModalLabel getTicLabel()
	{
		return ticLabel;
	}

	/** Sets the format of the tic labels and of the automatic active label texts. */
	public void setFormat(NFFormat format)
	{
		this.format = format;
		modified = true;
	}

	/** Returns the format, or null when not set. */
	public NFFormat getFormat()
	{
		return format;
	}

	/** Sets the title drawn under the dial. */
	public void setTitle(NFLabel title)
	{
		this.title = title;
		modified = true;
	}

	/** Returns the title, or null when not set. */
	public NFLabel getTitle()
	{
		return title;
	}

	/** Sets the active label over the dial; an empty label shows the title or the hands' values. */
	public void setActiveLabel(NFActiveLabel label)
	{
		activeLabel = label;
		modified = true;
	}

	/** Returns the active label over the dial, or null when not set. */
	public NFActiveLabel getActiveLabel()
	{
		return activeLabel;
	}

	/** Adds a hand pointing at the value, in a colour of the chart's colour table. */
	public void addHand(double value)
	{
		addHand(new Object[] {Double.valueOf(value)});
	}

	/** Adds a hand pointing at the value, in the colour (null: the colour table). */
	public void addHand(double value, Color color)
	{
		addHand(new Object[] {Double.valueOf(value), color});
	}

	/**
	 * Adds a hand pointing at the value, in the colour (null: the colour table), its length in
	 * percent of the radius and its width in pixels at the hub.
	 */
	public void addHand(double value, Color color, int length, int width)
	{
		addHand(new Object[] {Double.valueOf(value), color, Integer.valueOf(length),
				Integer.valueOf(width)});
	}

	private void addHand(Object hand[])
	{
		hands.addElement(hand);
		modified = true;
	}

	/**
	 * Returns the hands: one Object[] {value, color, length, width} each, with the slots that were
	 * given (a Double value, a Color, numbers for length and width).
	 */
	public NFVector getHands()
	{
		return hands;
	}

	/** Sets the active labels of the hands, NFActiveLabel elements, one per hand. */
	public void setHandActiveLabels(NFVector labels)
	{
		handActiveLabels = labels;
		modified = true;
	}

	/** Returns the active labels of the hands, or null when not set. */
	public NFVector getHandActiveLabels()
	{
		return handActiveLabels;
	}

	/** Adds a sector, a coloured band of the scale from one value to another. */
	public void addSector(double from, double to, Color color)
	{
		addSector(new Object[] {Double.valueOf(from), Double.valueOf(to), color});
	}

	/**
	 * Adds a sector from one value to another between two radii in percent of the dial's radius
	 * (the defaults are 75 and 100).
	 */
	public void addSector(double from, double to, Color color, int inner, int outer)
	{
		addSector(new Object[] {Double.valueOf(from), Double.valueOf(to), color,
				Integer.valueOf(inner), Integer.valueOf(outer)});
	}

	private void addSector(Object sector[])
	{
		sectors.addElement(sector);
		modified = true;
	}

	/**
	 * Returns the sectors: one Object[] {from, to, color, inner, outer} each, with the slots that
	 * were given.
	 */
	public NFVector getSectors()
	{
		return sectors;
	}

	/** Sets the active labels of the sectors, NFActiveLabel elements, one per sector. */
	public void setSectorActiveLabels(NFVector labels)
	{
		sectorActiveLabels = labels;
		modified = true;
	}

	/** Returns the active labels of the sectors, or null when not set. */
	public NFVector getSectorActiveLabels()
	{
		return sectorActiveLabels;
	}

	/**
	 * Returns a copy of the dial whose parts (scale, face, tics, labels, hands, sectors) are
	 * copies too.
	 */
	public synchronized Object clone() throws CloneNotSupportedException
	{
		NFDial copy = (NFDial) super.clone();
		copy.scale = (NFAxisRange) copy(scale);
		copy.face = (NFRegion) copy(face);
		copy.ticLine = (NFLine) copy(ticLine);
		copy.ticLabel = (NFModalLabel) copy(ticLabel);
		copy.format = (NFFormat) copy(format);
		copy.title = (NFLabel) copy(title);
		copy.activeLabel = (NFActiveLabel) copy(activeLabel);
		copy.hands = (NFVector) copy(hands);
		copy.handActiveLabels = (NFVector) copy(handActiveLabels);
		copy.sectors = (NFVector) copy(sectors);
		copy.sectorActiveLabels = (NFVector) copy(sectorActiveLabels);
		return copy;
	}

	private static NFBaseClass copy(NFBaseClass o) throws CloneNotSupportedException
	{
		return o == null ? null : (NFBaseClass) o.clone();
	}

	// ------------------------------------------------------------------------------------
	// CDL, for NFDialSeries

	/**
	 * The Dials tuple of this dial: (min, max, step, startAngle, stopAngle, centerX, centerY,
	 * radius), unset slots empty and trailing ones left out.
	 */
	String getCDLDial()
	{
		String slots[] = new String[8];
		if (scale != null)
		{
			String range[] = NFProUtil.getAttributeArray(scale.getCDL());
			for (int i = 0; i < 3; i++)
				slots[i] = i < range.length && NFProUtil.notANull(range[i]) ? range[i] : null;
		}
		Double rest[] = {startAngle, stopAngle, centerX, centerY, radius};
		for (int i = 0; i < rest.length; i++)
			slots[3 + i] = rest[i] == null ? null : rest[i].toString();
		return tuple(slots);
	}

	/** Sets the dial from its Dials tuple. */
	void setCDLDial(String cdl)
	{
		String a[] = NFProUtil.getAttributeArray(cdl);
		Double v[] = new Double[8];
		for (int i = 0; i < v.length && i < a.length; i++)
			v[i] = number(a[i]);
		if (v[0] != null || v[1] != null || v[2] != null)
		{
			NFAxisRange r = new NFAxisRange();
			if (v[0] != null)
				r.setMin(v[0].doubleValue());
			if (v[1] != null)
				r.setMax(v[1].doubleValue());
			if (v[2] != null)
				r.setStep(v[2].doubleValue());
			setScale(r);
		}
		startAngle = v[3];
		stopAngle = v[4];
		centerX = v[5];
		centerY = v[6];
		radius = v[7];
	}

	/** The DialTics tuple (STYLE, width, color, length, minorTics), or null when none is set. */
	String getCDLTics()
	{
		if (ticLine == null && ticLength == null && minorTics == null)
			return null;
		StringBuffer b = new StringBuffer("(");
		if (ticLine != null)
			ticLine.getCDL(b, false);
		else
			b.append(",,");
		b.append(",");
		if (ticLength != null)
			b.append(ticLength);
		b.append(",");
		if (minorTics != null)
			b.append(minorTics);
		return b.append(")").toString();
	}

	/** Sets the tics from a DialTics tuple. */
	void setCDLTics(String cdl)
	{
		String a[] = NFProUtil.getAttributeArray(cdl);
		boolean line = false;
		for (int i = 0; i < 3 && i < a.length; i++)
			line |= NFProUtil.notANull(a[i]);
		if (line)
		{
			NFLine l = new NFLine();
			l.setCDL(a, 0);
			setTicLine(l);
		}
		Double d = a.length > 3 ? number(a[3]) : null;
		if (d != null)
			setTicLength(d.intValue());
		d = a.length > 4 ? number(a[4]) : null;
		if (d != null)
			setMinorTics(d.intValue());
	}

	/** The DialHandsN value, or null when the dial has no hands. */
	String getCDLHands()
	{
		return tuples(hands);
	}

	/** The DialSectorsN value, or null when the dial has no sectors. */
	String getCDLSectors()
	{
		return tuples(sectors);
	}

	/** Sets the hands from a DialHandsN value. */
	void setCDLHands(String cdl)
	{
		hands = readTuples(cdl, 1);
		modified = true;
	}

	/** Sets the sectors from a DialSectorsN value. */
	void setCDLSectors(String cdl)
	{
		sectors = readTuples(cdl, 2);
		modified = true;
	}

	private static String tuples(NFVector v)
	{
		if (v == null || v.size() == 0)
			return null;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < v.size(); i++)
		{
			if (i > 0)
				b.append(",");
			Object o = v.elementAt(i);
			Object t[] = o instanceof Object[] ? (Object[]) o : new Object[] {o};
			String slots[] = new String[t.length];
			for (int j = 0; j < t.length; j++)
			{
				if (t[j] instanceof Color)
					slots[j] = NFColor.toString((Color) t[j]);
				else if (t[j] != null)
					slots[j] = t[j].toString();
			}
			b.append(tuple(slots));
		}
		return b.toString();
	}

	/**
	 * The tuples of a list as Object[]: Doubles before the colour slot, a Color in it, Integers
	 * after it.
	 */
	private static NFVector readTuples(String cdl, int colorSlot)
	{
		NFVector v = new NFVector();
		String t[] = NFProUtil.getTupleArray(cdl);
		for (int i = 0; i < t.length; i++)
		{
			String a[] = NFProUtil.getAttributeArray(t[i]);
			Object o[] = new Object[a.length];
			for (int j = 0; j < a.length; j++)
			{
				Double d = number(a[j]);
				if (j == colorSlot)
					o[j] = NFColor.get(NFProUtil.notANull(a[j]) ? a[j] : null);
				else if (j > colorSlot && d != null)
					o[j] = Integer.valueOf((int) Math.round(d.doubleValue()));
				else
					o[j] = d;
			}
			v.addElement(o);
		}
		return v;
	}

	/** A tuple of the slots, null slots empty and trailing ones left out. */
	private static String tuple(String slots[])
	{
		int n = slots.length;
		while (n > 0 && slots[n - 1] == null)
			n--;
		StringBuffer b = new StringBuffer("(");
		for (int i = 0; i < n; i++)
		{
			if (i > 0)
				b.append(",");
			if (slots[i] != null)
				b.append(slots[i]);
		}
		return b.append(")").toString();
	}

	private static Double number(String s)
	{
		if (!NFProUtil.notANull(s))
			return null;
		try
		{
			return Double.valueOf(s.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
}
