package branorel.graphics;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * A note: a text label placed on the chart at a position given in percent (0 to 100) of the
 * width and height of the area it is drawn in, by default the whole map component (the chart).
 * Read from a CDL list of (text, x, y, color, font, size) tuples, one note for each tuple; the
 * label is drawn centred on its position.
 */
public class NFNoteSet
{
	private NFLabel label;
	private double x;
	private double y;
	private Component mapComponent;
	private Object axisMap;

	private NFNoteSet(NFLabel label, double x, double y)
	{
		this.label = label;
		this.x = x;
		this.y = y;
	}

	/**
	 * The notes of a parameter holding a list of (text, x, y, color, font, size) tuples; an empty
	 * Vector when it is not set.
	 */
	public static Vector loadAll(NFParam param, String name) throws NFParamException
	{
		Vector sets = new Vector();
		Object o = param.get(name);
		if (!(o instanceof Vector))
			return sets;
		Vector v = (Vector) o;
		for (int i = 0; i < v.size(); i++)
		{
			if (!(v.elementAt(i) instanceof Vector))
				continue;
			Vector t = (Vector) v.elementAt(i);
			Vector labelTuple = new Vector();
			labelTuple.addElement(element(t, 0));
			labelTuple.addElement(element(t, 3));
			labelTuple.addElement(element(t, 4));
			labelTuple.addElement(element(t, 5));
			NFLabel label = NFLabel.loadParams(param, labelTuple, 0, false, false, false);
			sets.addElement(new NFNoteSet(label, number(element(t, 1)), number(element(t, 2))));
		}
		return sets;
	}

	private static Object element(Vector v, int i)
	{
		return i < v.size() ? v.elementAt(i) : null;
	}

	private static double number(Object o)
	{
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	/**
	 * Draws every note of the list in the area; a null area is the whole map component (the clip
	 * of g when a note has no map component).
	 */
	public static void drawAllNoteSets(Vector sets, Graphics g, Rectangle area)
	{
		if (sets == null || g == null)
			return;
		for (int i = 0; i < sets.size(); i++)
		{
			if (!(sets.elementAt(i) instanceof NFNoteSet))
				continue;
			NFNoteSet note = (NFNoteSet) sets.elementAt(i);
			Rectangle r = area;
			if (r == null && note.mapComponent != null)
				r = new Rectangle(0, 0, note.mapComponent.getWidth(), note.mapComponent.getHeight());
			if (r == null)
				r = g.getClipBounds();
			if (r != null)
				note.draw(g, r);
		}
	}

	/** Sets the component the notes of the list are placed on and measured with. */
	public static void setAllMapComponent(Component c, Vector sets)
	{
		if (sets == null)
			return;
		for (int i = 0; i < sets.size(); i++)
		{
			if (sets.elementAt(i) instanceof NFNoteSet)
			{
				NFNoteSet note = (NFNoteSet) sets.elementAt(i);
				note.mapComponent = c;
				if (note.label != null)
					note.label.setComponent(c);
			}
		}
	}

	/** Keeps the axis map of the note. */
	public void setAxisMap(Object map)
	{
		axisMap = map;
	}

	private void draw(Graphics g, Rectangle r)
	{
		if (label == null)
			return;
		label.draw(g, (int) Math.round(r.x + x * r.width / 100), (int) Math.round(r.y + y * r.height / 100));
	}
}
