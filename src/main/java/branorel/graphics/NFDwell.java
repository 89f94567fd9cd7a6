package branorel.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

/**
 * The active labels of a chart: areas that show a text (the dwell label) while the pointer rests
 * on them, and that become the areas of an image map when the chart is rendered on a server.
 */
public class NFDwell
{
	private Vector labels = new Vector();
	private NFLabel style;
	private NFActiveLabel current;

	public NFDwell(NFLabel style)
	{
		this.style = style;
	}

	public void setStyle(NFLabel style)
	{
		this.style = style;
	}

	public NFLabel getStyle()
	{
		return style;
	}

	public void addLabel(NFActiveLabel label)
	{
		if (label != null && !labels.contains(label))
			labels.addElement(label);
	}

	/** Adds element i of a list of active labels and returns it. */
	public NFActiveLabel addLabel(Vector list, int i)
	{
		NFActiveLabel label = (NFActiveLabel) list.elementAt(i);
		addLabel(label);
		return label;
	}

	public void removeLabel(NFActiveLabel label)
	{
		labels.removeElement(label);
		if (current == label)
			current = null;
	}

	public void removeLabel(Vector list)
	{
		for (int i = 0; i < list.size(); i++)
			if (list.elementAt(i) instanceof NFActiveLabel)
				removeLabel((NFActiveLabel) list.elementAt(i));
	}

	public void removeAllLabels()
	{
		labels.removeAllElements();
		current = null;
	}

	/** Selection mode hands out item names instead of texts; this chart library has none. */
	public boolean getSelectMode()
	{
		return false;
	}

	/** The active labels, in the order they were added. */
	public Vector getLabels()
	{
		return labels;
	}

	/** The topmost active label with a text whose area holds the point, or null. */
	public NFActiveLabel find(int x, int y)
	{
		for (int i = labels.size() - 1; i >= 0; i--)
		{
			NFActiveLabel l = (NFActiveLabel) labels.elementAt(i);
			if (l.label != null && l.label.length() > 0 && l.contains(x, y))
				return l;
		}
		return null;
	}

	/** Remembers the label under the pointer; true when it changed. */
	public boolean track(int x, int y)
	{
		NFActiveLabel l = find(x, y);
		boolean changed = l != current;
		current = l;
		return changed;
	}

	public NFActiveLabel getCurrent()
	{
		return current;
	}

	/** Draws the text of the label under the pointer beside the pointer, inside the chart. */
	public void draw(Graphics g, int x, int y, int width, int height)
	{
		if (current == null || style == null)
			return;
		NFLabel l = new NFLabel(style);
		l.setLabel(current.label);
		Dimension d = l.getBounds(g);
		int cx = x + 12 + d.width / 2;
		int cy = y + 12 + d.height / 2;
		if (cx + d.width / 2 > width)
			cx = x - 4 - d.width / 2;
		if (cy + d.height / 2 > height)
			cy = y - 4 - d.height / 2;
		l.draw(g, Math.max(cx, d.width / 2), Math.max(cy, d.height / 2));
	}
}
