package branorel.pro.charts.pie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Test;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFImageGeneration;
import branorel.pro.common.NFTitle;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFServerGeneratedImage;

public class NFPiechartTest
{
	private static NFServerGeneratedImage render(NFPiechart chart) throws Exception
	{
		return NFImageGeneration.getServerGeneratedImage(chart, "image/png", "Pie", true);
	}

	private static BufferedImage image(NFServerGeneratedImage sgi) throws Exception
	{
		return ImageIO.read(new ByteArrayInputStream(sgi.getImage()));
	}

	private static int[] pixels(BufferedImage img)
	{
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	/** The map area of the i-th slice. */
	private static Shape slice(NFServerGeneratedImage sgi, int i)
	{
		return sgi.getMap()[i].getElement();
	}

	/** The mean of the pixels inside a slice, which lies inside it. */
	private static Point centre(Shape s)
	{
		Rectangle b = s.getBounds();
		long x = 0, y = 0, n = 0;
		for (int i = b.x; i < b.x + b.width; i++)
			for (int j = b.y; j < b.y + b.height; j++)
				if (s.contains(i, j))
				{
					x += i;
					y += j;
					n++;
				}
		return new Point((int) (x / n), (int) (y / n));
	}

	/** How many pixels of the colour lie left of x (the legend is on the right). */
	private static int leftOf(BufferedImage img, int x, int rgb)
	{
		int n = 0;
		for (int i = 0; i < x; i++)
			for (int j = 0; j < img.getHeight(); j++)
				if (img.getRGB(i, j) == rgb)
					n++;
		return n;
	}

	private static NFVector vector(Object values[])
	{
		NFVector v = new NFVector();
		for (int i = 0; i < values.length; i++)
			v.addElement(values[i]);
		return v;
	}

	@Test
	public void defaultSlicesHaveExteriorLabelsAndLines() throws Exception
	{
		NFServerGeneratedImage sgi = render(new NFPiechart());
		BufferedImage img = image(sgi);
		assertEquals(4, sgi.getMap().length);
		assertEquals("400.0", sgi.getMap()[2].getLabel());
		// The Green slice's label box and leader line, in its colour, lie left of the pie.
		Rectangle pie = slice(sgi, 0).getBounds();
		Point green = centre(slice(sgi, 2));
		assertTrue(leftOf(img, pie.x, img.getRGB(green.x, green.y)) > 100);

		// Switched off, the labels and lines are gone and the pie takes their room.
		NFPiechart off = new NFPiechart();
		NFSliceLabel label = off.getSliceLabel();
		label.setSliceLabelEnabled(false);
		off.setSliceLabel(label);
		sgi = render(off);
		assertEquals(0, leftOf(image(sgi), slice(sgi, 0).getBounds().x, img.getRGB(green.x, green.y)));
		assertTrue(slice(sgi, 0).getBounds().width > pie.width);
	}

	/** A whole pie whose exterior label is taller than the room drops the label and is drawn. */
	@Test
	public void singleSliceWithATooTallLabelIsDrawnWithoutIt() throws Exception
	{
		NFPiechart chart = new NFPiechart();
		chart.setDataSet(vector(new Object[] {100.0}));
		NFSliceLabel label = chart.getSliceLabel();
		label.setContent(NFSliceLabel.LABEL, NFSliceLabel.DATA, NFSliceLabel.PERCENTAGE);
		label.setContentDelimiter("\n");
		chart.setSliceLabel(label);
		chart.getRootPanel().setSize(400, 100);
		assertEquals(1, render(chart).getMap().length);
	}

	@Test
	public void settersChangeThePictureAsNamed() throws Exception
	{
		NFPiechart chart = new NFPiechart();
		NFServerGeneratedImage sgi = render(chart);
		Rectangle pie = slice(sgi, 0).getBounds();
		// The first slice starts at 3 o'clock and turns upwards.
		assertTrue(centre(slice(sgi, 0)).x > pie.getCenterX());
		chart.setAngle(90);
		assertTrue(centre(slice(render(chart), 0)).x < pie.getCenterX());
		// -1 means not set: the default angle, not 359 degrees.
		chart.setAngle(-1);
		assertArrayEquals(pixels(image(sgi)), pixels(image(render(chart))));

		// Depth: a shadow below the pie, then none.
		chart.setDepth(30);
		sgi = render(chart);
		Rectangle top = slice(sgi, 0).getBounds();
		assertNotEquals(0xffffffff, image(sgi).getRGB((int) top.getCenterX(), top.y + top.height + 20));
		chart.setDepth(0);
		sgi = render(chart);
		top = slice(sgi, 0).getBounds();
		assertEquals(0xffffffff, image(sgi).getRGB((int) top.getCenterX(), top.y + top.height + 5));

		chart.setDataSet(vector(new Object[] {10.0, 10.0, 10.0, 70.0}));
		chart.setSliceColors(vector(new Object[] {Color.black}));
		sgi = render(chart);
		assertEquals("70.0", sgi.getMap()[3].getLabel());
		assertTrue(slice(sgi, 3).getBounds().height > slice(sgi, 0).getBounds().height / 2);
		Point first = centre(slice(sgi, 0)), last = centre(slice(sgi, 3));
		assertEquals(0xff000000, image(sgi).getRGB(first.x, first.y));
		assertNotEquals(0xff000000, image(sgi).getRGB(last.x, last.y));

		// A longer label of the last slice, left of the pie, has a wider box in its colour.
		chart.getRootPanel().setSize(600, 300);
		sgi = render(chart);
		last = centre(slice(sgi, 3));
		int yellow = image(sgi).getRGB(last.x, last.y);
		int before = leftOf(image(sgi), slice(sgi, 0).getBounds().x, yellow);
		chart.setDataLabels(vector(new Object[] {"Blue", "Red", "Green", "Yellow and more"}));
		sgi = render(chart);
		assertTrue(leftOf(image(sgi), slice(sgi, 0).getBounds().x, yellow) > before + 100);

		// A pulled-out slice moves away from the others.
		chart.setSlicePos(vector(new Object[] {0.0, 0.0, 0.0, 0.2}));
		sgi = render(chart);
		assertEquals(slice(sgi, 0).getBounds(), slice(sgi, 1).getBounds());
		assertNotEquals(slice(sgi, 0).getBounds(), slice(sgi, 3).getBounds());
	}

	@Test
	public void dwellLabelShowsTheSliceText() throws Exception
	{
		NFPiechart chart = new NFPiechart();
		NFActiveLabel label = new NFActiveLabel();
		label.setLabel("Blue slice");
		chart.setActiveLabels(vector(new Object[] {label}));
		NFServerGeneratedImage sgi = render(chart);
		assertEquals("Blue slice", sgi.getMap()[0].getLabel());
		Point p = centre(slice(sgi, 0));
		chart.getRootPanel().mouseMove(null, p.x, p.y);
		assertEquals("Blue slice", chart.getRootPanel().getDwell().getCurrent().getLabel());
		assertFalse(java.util.Arrays.equals(pixels(image(sgi)), pixels(image(render(chart)))));
	}

	@Test
	public void writtenChartLoadsIntoTheSamePicture() throws Exception
	{
		NFPiechart chart = new NFPiechart();
		chart.setAngle(45);
		chart.setDepth(12);
		chart.setMaxWidth(150);
		chart.setSlicePos(vector(new Object[] {0.0, 0.15}));
		NFSliceLabel label = new NFSliceLabel();
		label.setContent(NFSliceLabel.LABEL, NFSliceLabel.PERCENTAGE);
		chart.setSliceLabel(label);
		// A later label with other keys leaves the content (and its "\n" delimiter) as it was.
		label = new NFSliceLabel();
		label.setStyle(NFSliceLabel.RADIAL);
		chart.setSliceLabel(label);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		Properties p = new Properties();
		p.load(new StringReader(sb.toString()));
		NFPiechart copy = new NFPiechart(p);
		assertEquals(45, copy.getAngle());
		assertEquals(150, copy.getMaxWidth());
		assertEquals("\n", copy.getSliceLabel().getContentDelimiter());
		assertArrayEquals(pixels(image(render(chart))), pixels(image(render(copy))));

		// Without PieSquare the chart and the bean agree on a round pie.
		p.remove("PieSquare");
		copy = new NFPiechart(p);
		assertTrue(copy.getPieSquare());
		Rectangle r = slice(render(copy), 0).getBounds();
		assertEquals(r.width, r.height);
	}

	@Test
	public void headerWithoutARegionIsDrawnAsWritten() throws Exception
	{
		NFPiechart chart = new NFPiechart();
		NFTitle title = new NFTitle();
		title.setText("Fruit");
		chart.setHeader(title);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		Properties p = new Properties();
		p.load(new StringReader(sb.toString()));
		assertArrayEquals(pixels(image(render(chart))), pixels(image(render(new NFPiechart(p)))));
	}
}
