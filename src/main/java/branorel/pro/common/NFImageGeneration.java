package branorel.pro.common;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import branorel.graphics.JGraph;
import branorel.graphics.NFActiveLabel;
import branorel.pro.util.NFServerGeneratedImage;
import branorel.pro.util.NFServerGeneratedImage.MapElement;

/**
 * Renders a chart bean into image bytes (through javax.imageio) together with the image map of
 * its active labels, for a server to send.
 */
public class NFImageGeneration
{
	private static final int DEFAULT_WIDTH = 400;
	private static final int DEFAULT_HEIGHT = 300;

	/**
	 * Renders the chart at ChartWidth x ChartHeight (else at its current size, else 400 x 300)
	 * into an image of the given MIME type.
	 * @param chart the chart bean
	 * @param mimeType an image type ImageIO can write, such as image/png or image/jpeg, or whose
	 *        subtype is a format name ImageIO can write, such as image/jpg or image/wbmp
	 * @param label the first line of the textual description (a title or alt text), or null
	 * @param withMap whether to collect the image map of the active labels
	 * @throws IOException when ImageIO has no writer for the MIME type that can write an RGB
	 *         or a one-bit image, or writing fails
	 */
	public static NFServerGeneratedImage getServerGeneratedImage(NFGraph chart, String mimeType,
			String label, boolean withMap) throws IOException
	{
		// The first writer of the type (else of the format its subtype names) that can encode the
		// image drawn below: RGB, else one bit a pixel (as WBMP takes).
		int imageTypes[] = {BufferedImage.TYPE_INT_RGB, BufferedImage.TYPE_BYTE_BINARY};
		int imageType = 0;
		ImageWriter writer = null;
		for (int t = 0; writer == null && t < imageTypes.length; t++)
		{
			imageType = imageTypes[t];
			ImageTypeSpecifier type = ImageTypeSpecifier.createFromBufferedImageType(imageType);
			Iterator writers = ImageIO.getImageWritersByMIMEType(mimeType);
			if (!writers.hasNext())
				writers = ImageIO.getImageWritersByFormatName(mimeType.substring(mimeType.indexOf('/') + 1));
			while (writer == null && writers.hasNext())
			{
				ImageWriter w = (ImageWriter) writers.next();
				if (w.getOriginatingProvider() == null || w.getOriginatingProvider().canEncodeImage(type))
					writer = w;
			}
		}
		if (writer == null)
			throw new IOException("No image writer for MIME type " + mimeType
					+ " that can write an RGB or one-bit image");

		JGraph graph = chart.getRootPanel();
		Dimension size = graph.getChartSize();
		int width = size.width > 0 ? size.width : graph.getWidth() > 0 ? graph.getWidth() : DEFAULT_WIDTH;
		int height = size.height > 0 ? size.height : graph.getHeight() > 0 ? graph.getHeight() : DEFAULT_HEIGHT;
		BufferedImage image = new BufferedImage(width, height, imageType);
		Graphics2D g = image.createGraphics();
		synchronized (graph)
		{
			graph.setSize(width, height);
			graph.drawChart(g, width, height);
		}
		g.dispose();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
		try
		{
			writer.setOutput(out);
			writer.write(image);
		}
		finally
		{
			writer.dispose();
			out.close();
		}

		MapElement map[] = withMap ? getMap(graph) : null;
		return new NFServerGeneratedImage(bytes.toByteArray(), mimeType, width, height, map,
				getDescription(label, map), UUID.randomUUID().toString());
	}

	/** One map element per active label that was drawn (has an area). */
	private static MapElement[] getMap(JGraph graph)
	{
		Vector elements = new Vector();
		Vector labels = graph.getDwell() == null ? new Vector() : graph.getDwell().getLabels();
		for (int i = 0; i < labels.size(); i++)
		{
			NFActiveLabel al = (NFActiveLabel) labels.elementAt(i);
			Shape shape = al.getShape();
			if (shape == null)
				continue;
			URL url = null;
			try
			{
				if (al.getURL() != null && al.getURL().length() > 0)
					url = new URL(al.getURL());
			}
			catch (IOException e)
			{
				// Not an absolute URL: the map's default URL applies.
			}
			elements.addElement(new MapElement(al.getLabel(), url, al.getTarget(), shape,
					al.selectedItemIndex, al.selectedItemParam, itemLabels(al.selectedItemLabels)));
		}
		MapElement map[] = new MapElement[elements.size()];
		elements.copyInto(map);
		return map;
	}

	/** The name/text pairs of the selected item as "name=text" entries separated by ", ". */
	private static String itemLabels(Vector pairs)
	{
		if (pairs == null || pairs.size() == 0)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pairs.size(); i++)
		{
			String pair[] = (String[]) pairs.elementAt(i);
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(pair[0]).append('=').append(pair[1]);
		}
		return sb.toString();
	}

	/** The label, then the text of each map element, one per line. */
	private static String getDescription(String label, MapElement map[])
	{
		StringBuffer sb = new StringBuffer(label == null ? "" : label);
		for (int i = 0; map != null && i < map.length; i++)
		{
			if (map[i].getLabel() == null || map[i].getLabel().length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(map[i].getLabel());
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
