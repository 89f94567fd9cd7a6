/*
 * Drives a JPiechart with old-style AWT mouse events to check that dragging turns the pie, that a
 * tiny move is ignored, that drag observers hear of a turn and can refuse it, and that a meta drag
 * pulls one slice outward. The setup loads four slices from CDL text, paints once so the slices
 * have a centre and bounds, and takes the centre of slice 0 as the pivot for every pointer
 * position. Each test then drags and reads the start angle of slice 0, repainting first wherever
 * that angle is checked.
 */
package branorel.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

public class PieDragTest
{
	/**
	 * Rebuilt before each test, so a turn made in one test never carries into the next.
	 */
	private JPiechart pie;
	/**
	 * The pie centre in pixels, read from slice 0 after the first paint.
	 */
	private int cx, cy;

	@Before
	public void drawPie() throws Exception
	{
		pie = new JPiechart(null);
		pie.loadCDL("SliceData = 200, 300, 400, 500; SliceLabels = A, B, C, D; SliceLabel = (ON);"
				+ "Pie3DDepth = 0; PieSquare = ON;");
		// The slice centre is read from the first paint, so painting must come before it.
		paint();
		NFPieSlice s = (NFPieSlice) pie.slices.elementAt(0);
		cx = (int) s.center.x;
		cy = (int) s.center.y;
	}

	private void paint()
	{
		// Draws onto an off-screen 500 by 400 image, the same size on every paint, so the pie
		// keeps the same centre between drags.
		Graphics g = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB).createGraphics();
		pie.drawChart(g, 500, 400);
		g.dispose();
	}

	private Event event(int id, int x, int y, int modifiers)
	{
		// The event targets the pie with a zero timestamp and key; modifiers carries META_MASK in
		// the slice-pull test.
		return new Event(pie, 0L, id, x, y, 0, modifiers);
	}

	/** Presses at the angle from, drags to the angle to (degrees counterclockwise from 3 o'clock) and releases. */
	private void drag(double from, double to, int modifiers)
	{
		// Points lie on a circle of radius 60 around the centre, and y is subtracted because
		// screen y grows downward; from 0 gives (cx + 60, cy) and to 90 gives (cx, cy - 60).
		int x0 = cx + (int) Math.round(60 * Math.cos(Math.toRadians(from)));
		int y0 = cy - (int) Math.round(60 * Math.sin(Math.toRadians(from)));
		int x1 = cx + (int) Math.round(60 * Math.cos(Math.toRadians(to)));
		int y1 = cy - (int) Math.round(60 * Math.sin(Math.toRadians(to)));
		pie.mouseDown(event(Event.MOUSE_DOWN, x0, y0, modifiers), x0, y0);
		pie.mouseDrag(event(Event.MOUSE_DRAG, x1, y1, modifiers), x1, y1);
		pie.mouseUp(event(Event.MOUSE_UP, x1, y1, modifiers), x1, y1);
	}

	private double angle()
	{
		return ((NFPieSlice) pie.slices.elementAt(0)).startAngle;
	}

	@Test
	public void draggingTurnsThePieWithThePointer()
	{
		drag(0, 90, 0);
		paint();
		// A quarter turn from 3 o'clock to 12 o'clock leaves slice 0 starting at 90 degrees,
		// within 1 degree to allow for pixel rounding.
		assertEquals(90, angle(), 1);

		// clockwise the other way round, kept within 0 to 360
		drag(90, -30, 0);
		paint();
		// The second drag turns 120 degrees clockwise, so 90 minus 120 gives -30, which reads back
		// as 330.
		assertEquals(330, angle(), 1);
	}

	@Test
	public void smallTurnsAreIgnored()
	{
		drag(0, 3, 0);
		paint();
		assertEquals(0, angle(), 0);
	}

	@Test
	public void observersSeeTheTurnAndMayVetoIt()
	{
		// One-element arrays let the anonymous observer share values with the test, since locals
		// it captures must be final.
		final double seen[] = {-1};
		final boolean veto[] = {false};
		pie.addDragObserver(new NFDragObserver()
		{
			public void notifyPostDrag(double value, int index)
			{
				seen[0] = value;
			}

			public boolean abortPreDrag(double oldValue, int oldIndex, double newValue, int newIndex)
			{
				return veto[0];
			}
		});
		drag(0, 45, 0);
		// The observer gets the new angle, about 45, before any repaint.
		assertEquals(45, seen[0], 1);

		veto[0] = true;
		// With abortPreDrag returning true, the turn to 180 is refused and slice 0 still starts at
		// 45 after repainting.
		drag(45, 180, 0);
		paint();
		assertEquals(45, angle(), 1);
	}

	@Test
	public void aMetaDragPullsTheSliceOut()
	{
		// Slice 3 holds the largest value, 500; the press at 0.3 and the drag to 0.8 of the radius
		// both follow its middle angle, so the pointer moves straight outward through the slice.
		NFPieSlice d = (NFPieSlice) pie.slices.elementAt(3);
		double mid = Math.toRadians(d.startAngle + d.sweepAngle / 2);
		double r = d.bounds.width / 2;
		int x0 = (int) (cx + 0.3 * r * Math.cos(mid)), y0 = (int) (cy - 0.3 * r * Math.sin(mid));
		int x1 = (int) (cx + 0.8 * r * Math.cos(mid)), y1 = (int) (cy - 0.8 * r * Math.sin(mid));
		pie.mouseDown(event(Event.MOUSE_DOWN, x0, y0, Event.META_MASK), x0, y0);
		pie.mouseDrag(event(Event.MOUSE_DRAG, x1, y1, Event.META_MASK), x1, y1);
		pie.mouseUp(event(Event.MOUSE_UP, x1, y1, Event.META_MASK), x1, y1);
		assertTrue(d.offset > 0);
		// Only the dragged slice moves out; slice 0 keeps a zero offset.
		assertEquals(0, ((NFPieSlice) pie.slices.elementAt(0)).offset, 0);
	}
}
