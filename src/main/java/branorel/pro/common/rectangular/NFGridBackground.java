package branorel.pro.common.rectangular;

import java.awt.Image;

import branorel.pro.common.NFRegion;

/**
 * The background of a coordinate grid: a region of which the grid uses the fill color, the image
 * URL and the image layout, and that may also hold an image already in memory. The border
 * settings of the region are not used (the grid has its own border color).
 * <p>
 * CDL: the fill color, image URL and image layout are written as slots 0, 3 and 4 of the Grid
 * tuple (see NFGrid). An image in memory cannot be written as CDL; the chart hands it to its
 * renderer as an object instead (NFGraph.setObjects("Grid", ...) with the arrays of getObjects,
 * see NFGrid), and the renderer draws it as the background, with the image layout.
 */
public class NFGridBackground extends NFRegion
{
	/** Not serialized; null until set. */
	private transient Image image = null;

	/**
	 * Constructs an empty grid background.
	 */
	public NFGridBackground()
	{
	}

	/**
	 * Sets an image in memory to draw as the background; null removes it.
	 */
	public void setImage(Image image)
	{
		this.image = image;
		modified = true;
	}

	/**
	 * Returns the image in memory, or null when there is none.
	 */
	public Image getImage()
	{
		return image;
	}

	/**
	 * Returns the objects of this background that are not written as CDL, by position: element 0
	 * is the image in memory (a java.awt.Image, or null).
	 */
	public Object[] getObjects()
	{
		return new Object[] {image};
	}
}
