package branorel.graphics;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * An active area of a chart: the text shown while the pointer rests on it, the URL and target
 * frame it links to, and the hot spot it covers, which the chart sets each time it draws the
 * item. Image maps are built from these. It also carries the item it belongs to (the parameter,
 * the index, and name/text pairs describing the item) for the chart's selection reports.
 */
public class NFActiveLabel
{
	/** The text shown for the area. */
	public String label;
	/** Whether the text is the chart's own and may be replaced by the item's value. */
	public boolean autoLabel;
	/** The index of the item the area belongs to. */
	public int selectedItemIndex;
	/** The parameter that holds the item the area belongs to. */
	public String selectedItemParam;
	/** Pairs {name, text} describing the item (String[2] elements). */
	public Vector selectedItemLabels;

	private String url;
	private String target;
	private Shape shape;

	public NFActiveLabel()
	{
	}

	public NFActiveLabel(String label)
	{
		this.label = label;
	}

	public NFActiveLabel(String label, String url, String target)
	{
		this.label = label;
		this.url = url;
		this.target = target;
	}

	/**
	 * The active labels of a parameter defined by NFParam.defineActiveLabel, a list of (label,
	 * URL, target) tuples; an empty Vector when it is not set.
	 */
	public static Vector loadAllParams(NFParam param, String name) throws NFParamException
	{
		Vector result = new Vector();
		Object o = param.get(name);
		if (!(o instanceof Vector))
			return result;
		Vector v = (Vector) o;
		for (int i = 0; i < v.size(); i++)
		{
			Object t = v.elementAt(i);
			if (t instanceof Vector)
			{
				Vector tuple = (Vector) t;
				result.addElement(new NFActiveLabel(string(tuple, 0), string(tuple, 1), string(tuple, 2)));
			}
			else
				result.addElement(new NFActiveLabel());
		}
		return result;
	}

	private static String string(Vector v, int i)
	{
		Object o = i < v.size() ? v.elementAt(i) : null;
		return o == null ? null : o.toString();
	}

	/** Sets the hot spot to the shape. */
	public void setBounds(Shape shape)
	{
		this.shape = shape;
	}

	/** Sets the hot spot to a rectangle. */
	public void setBounds(int x, int y, int width, int height)
	{
		shape = new Rectangle(x, y, width, height);
	}

	/** Clears the hot spot until the item is drawn again. */
	public void reset()
	{
		shape = null;
	}

	/** Whether the point lies in the hot spot. */
	public boolean contains(int x, int y)
	{
		return shape != null && shape.contains(x, y);
	}

	public String getLabel()
	{
		return label;
	}

	public String getURL()
	{
		return url;
	}

	public String getTarget()
	{
		return target;
	}

	/** The hot spot; null when the item has not been drawn. */
	public Shape getShape()
	{
		return shape;
	}
}
