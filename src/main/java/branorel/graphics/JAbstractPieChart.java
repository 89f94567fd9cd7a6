package branorel.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFColor;
import branorel.util.NFCompare;
import branorel.util.NFDebug;
import branorel.util.NFParam;
import branorel.util.NFParamException;
import branorel.util.NFPolygon2D;
import branorel.util.NFSort;
import branorel.util.NFUtil;

/**
 * JAbstractPieChart - Base class for the JPieChart class.. Provides all the
 * necessary methods and variables for a JPieChart class.
 *
 */
public abstract class JAbstractPieChart extends JGraph implements NFCompare {

  public static final int ON = 0;
  public static final int OFF = 1;

  public static final int NONE = 0;
  public static final int EXTERIOR = 1;
  public static final int RADIAL = 2;

  public static final int PERCENTAGE = 0; // content formatting parameters
  public static final int DATA = 1;
  public static final int LABEL = 2;
  public static final int PERCENTAGE_FLOAT = 3;
  public static final int PERCENTAGE_INT = 4;

  public static final int EXTERIORLABELOFFSET = 30;
  public static final int EXTERIORLABELINNEROFFSET = 5;

  protected int labelCount;

  protected Vector slices;

  protected double LABEL_POS_DEFAULT = 1.1; // default label position as a
  // ratio of the radius out from the center.
  protected double labelRatio = LABEL_POS_DEFAULT;

  protected int PIE_3D_DEFAULT = -1; // negative means derive the depth from the pie height
  protected int pie3D = PIE_3D_DEFAULT;

  protected int FORMAT_TYPE_DEFAULT = -1; // default slice label format type
  protected int formatType = FORMAT_TYPE_DEFAULT;
  protected String FORMAT_STR_DEFAULT = null; // default slice label
  // format string
  protected String formatStr = FORMAT_STR_DEFAULT;

  protected Vector activeLabels = null;

  protected NFLine borderLine = null;

  protected int LABEL_STYLE_DEFAULT = EXTERIOR; // default label style.
  protected int labelStyle = LABEL_STYLE_DEFAULT;

  protected Vector contentVector = null; // vector of content parameters

  protected Vector leftLabelVector = null;
  protected Vector rightLabelVector = null;

  protected String LABEL_CONTENT_DELIMITER_DEFAULT="\n";
  protected String labelContentDelimiter=LABEL_CONTENT_DELIMITER_DEFAULT;

  protected NFLine sliceLabelLine = null; // the line used for labeling slices.

  protected String SLICE_PARAMETER_DEFAULT = "Slices";
  protected String sliceParameter = SLICE_PARAMETER_DEFAULT;

  protected int PIE_SQUARE_DEFAULT = 0;
  protected boolean setSquare = true; // default is to make
  // pie square (0=on, 1=off).

  protected boolean USE_COLORED_LINES_DEFAULT = false;
  protected boolean useColoredLines = USE_COLORED_LINES_DEFAULT;

  protected boolean USE_COLORED_LABELS_DEFAULT = false;
  protected boolean useColoredLabels = USE_COLORED_LABELS_DEFAULT;

  protected Vector discardedLabelVector = new Vector();
  protected boolean hasDiscardedLabels = false;
  protected boolean trackDiscardedLabels = false;

  protected boolean  activeLabelsEnabled=true;

  // LABEL OVERLAPPING HANDLING
  protected NFLabel SLICE_LABEL_DEFAULT = new NFLabel();
  protected NFLabel sliceLabel = SLICE_LABEL_DEFAULT;

  protected NFPatternFill patterns[];

  protected Dimension pieMinSize = new Dimension(-1, -1);
  protected Dimension pieMaxSize = new Dimension(-1, -1);

  protected static final int GAP = 10;
  protected int ShadowWidth = 40; // depth of the 3D shadow in pixels.

  protected Rectangle lastRect; // the rectangle used the last time pie chart
  // was drawn

  protected int PIE_ANGLE_DEFAULT = 0;

  protected double angleOffset = PIE_ANGLE_DEFAULT; // offset angle for first
          // slice, in degrees.

  private double centerX = 0;

  private double centerY = 0;

  protected Rectangle drawRect;

  protected JGraph graphicsHandler;

  // mouse dragging variables.
  private int lastMouseX;

  private int lastMouseY;

  private boolean dragging = false;

  private double dragStartAngle = 0;

  private boolean sliceDragging = false;

  private NFPieSlice draggedSlice = null;

  /**
   * Instantiates a new abstract pie chart.
   */
  public JAbstractPieChart() {
    super();

    slices = new Vector();
    initPiechart();
  }

  /**
   * Inits the piechart.
   */
  protected void initPiechart() {
    // Must run before the border is set up, since it sets up legend, dwell and formatting from the
    // handler.
    setGraphicsHandler(this);

    borderLine = new NFLine(null);
    borderLine.setStyle(1);
    borderLine.setThickness(1);
    borderLine.setColor(Color.black);

    NFArrow arrow = new NFArrow();
    arrow.setStyle(4);
    arrow.setWidth(borderLine.getThickness());
    borderLine.setArrows(null, arrow);
  }

  /**
   * Inits the pie slice.
   *
   * @param sliceName the slice name
   *
   * @return the nF pie slice
   */
  public NFPieSlice initSlice(String sliceName) {
    NFPieSlice slice = new NFPieSlice();
    slice.name = sliceName.toString();
    slice.value = 1;
    slice.color = null;
    slice.label = null;
    slice.text = "";
    slice.offset = 0;
    slice.bounds = new Rectangle2D.Double();
    slice.center = new Point2D.Double(0, 0);
    slice.startPoint = new Point2D.Double(0, 0);
    slice.endPoint = new Point2D.Double(0, 0);
    slice.startSide = new NFPieSide();
    slice.endSide = new NFPieSide();
    slice.activeLabel = null;
    slice.labelPos = new Point2D.Double(0, 0);
    slice.labelAnchor = new Point2D.Double(0, 0);
    slice.label = new NFLabel();
    slice.label.setComponent(this);
    slice.visible = true;
    return slice;
  }

  /**
   * Draws the pie into r, with its labels, notes and an inside legend. drawPie shrinks the
   * rectangle it is given, so it gets a copy; the labels and the legend use the whole of r.
   */
  protected void drawGraph(Graphics g, Rectangle r) {
    if (g == null || r == null) {
      return;
    }
    drawPie(g, new Rectangle(r), new Rectangle(r));
  }

  protected void drawPie(Graphics g, Rectangle r, Rectangle rexterior) {
    drawPie(g, r, rexterior, true, true);
  }

  /**
   * Lay out and draw the pie chart. Sets up slice coordinates and then draw
   * the
   * slices.
   *
   * @param g                Graphics context supplied by JDrawBase.
   * @param r                Rectangle constraining the area in which to
   *                         draw the
   *                         pie chart.
   * @param rexterior        the rectangle defining the exterior of the
   *                         drawing area
   * @param drawLegendEnabled whether the legend is drawn
   * @param drawNoteSetsEnabled whether the note sets are drawn
   */
  protected void drawPie(Graphics g, Rectangle r, Rectangle rexterior, boolean drawLegendEnabled,
          boolean drawNoteSetsEnabled) {
    double total = 0;

    // A copy of the rectangle before any shrinking; getRectangle returns it.
    drawRect = new Rectangle(r);

    for (Enumeration slicesList = this.slices.elements(); slicesList.hasMoreElements();) {
      NFPieSlice slice = (NFPieSlice) slicesList.nextElement();
      // Only positive, non-NaN values count. Slices with value <= 0 or NaN, including hidden
      // slices at -1, are skipped by every layout and drawing loop.
      if (slice.value > 0 && !Double.isNaN(slice.value)) {
        total += slice.value;
      }
    }

    double angle = angleOffset;
    double sweep;
    double lastError = 0;

    for (Enumeration slicesList = this.slices.elements(); slicesList.hasMoreElements();) {
      NFPieSlice slice = (NFPieSlice) slicesList.nextElement();

      if (slice.value <= 0 || Double.isNaN(slice.value)) {
        continue;
      }

      slice.startAngle = angle;
      // Example: values 1 and 3 give total 4, percentages 25 and 75, and sweeps 90 and 270.
      slice.percent = slice.value / total * 100;
      sweep = (slice.value) * 360.0 / total;
      slice.sweepAngle = sweep;

      // carry any rounding error so the pie angles sum to 360
      lastError += sweep - slice.sweepAngle;
      while (lastError > 1) {
        slice.sweepAngle += 1;
        lastError -= 1;
      }
      if (!slicesList.hasMoreElements() && lastError > 0
              && slice.sweepAngle + slice.startAngle < 360 + angleOffset) {
        slice.sweepAngle += 1;
      }

      angle += slice.sweepAngle;

      // Wraps the next start angle once back below 360, since angleOffset starts below 360 and no
      // single sweep exceeds 360.
      if (angle >= 360) {
        angle -= 360;
      }

      if (contentVector != null && contentVector.size() > 0) {

        // compile it based on content settings
        StringBuffer s = new StringBuffer();
        // At most the first three content entries are used, joined by labelContentDelimiter.
        // PERCENTAGE and PERCENTAGE_FLOAT both give two decimals.
        for (int j = 0; j < contentVector.size() && j < 3; j++) {
          Integer content = (Integer) contentVector.elementAt(j);
          if (j > 0) {
            s.append(labelContentDelimiter);
          }
          if (content.intValue() == PERCENTAGE || content.intValue() == PERCENTAGE_FLOAT) {
            s.append(
                    getLabel(slice.percent, 2, "%0" + getDecimalSymbol() + "2f%"));
          }
          if (content.intValue() == PERCENTAGE_INT) {
            s.append(getLabel(slice.percent, 1, "%d%"));
          }

          if (content.intValue() == DATA) {
            s.append(getLabel(slice.value));
          }

          if (content.intValue() == LABEL) {
            s.append(slice.text);
          }

        }
        slice.label.setLabel(s.toString());

      } else {
        // Without content settings, the label is the raw value in the SliceFormat style.
        slice.label.setLabel(getLabel(slice.value));
      }
    }

    Rectangle labelRect = adjustForPieLabel(g, r, rexterior);

    // Slice labels are laid out and drawn only when some slice has one and SliceLabel does not
    // switch them OFF.
    boolean drawLabels = labelCount > 0 && !sliceLabelsOff();

    // If the user is using ratio scale, adjust the rectangle, then
    // scale it by the ratio above.
    if (drawLabels) {
      // labelCount is set by setLegendItems; zero skips all label layout and drawing.
      if (labelStyle == RADIAL) {
        Dimension tempdims = new Dimension();
        // Set up the sliceCoords needed for drawSlice.
        for (Enumeration slicesList = this.slices.elements(); slicesList.hasMoreElements();) {

          NFPieSlice slice = (NFPieSlice) slicesList.nextElement();

          if (slice.value <= 0 || Double.isNaN(slice.value)) {
            continue;
          }

          if (!slice.visible) {
            continue;
          }

          setSliceCoords(slice, r);
          if (labelDefined(slice.label)) {
            tempdims = checkSliceLabel(g, r.x, r.y, r.width, r.height, slice.startAngle,
                    slice.sweepAngle, slice.label, tempdims);
          }

        }

        // adjust the drawing rect so the labels can always
        // be contained within the rectangle provided.
        // only do this if ratio is LTE 1
        if (labelRatio <= 1) {
          r.width -= tempdims.width * 2;
          r.height -= tempdims.height * 2;
          r.x += tempdims.width;
          r.y += tempdims.height;
        } else {
          // Labels outside the rim: the label overhang is removed, then the size is divided by
          // labelRatio so labels at ratio * radius still fit, and the result is centred. x and y
          // are moved first because they use the old width and height. Example: width 400,
          // overhang 20, ratio 1.1 gives (400 - 40) / 1.1 = 327, and x moves by 73 / 2 = 36.
          r.x += (r.width - ((int) ((r.width - tempdims.width * 2) / labelRatio))) / 2;
          r.y += (r.height - ((int) ((r.height - tempdims.height * 2) / labelRatio))) / 2;
          r.width = (int) ((r.width - tempdims.width * 2) / labelRatio);
          r.height = (int) ((r.height - tempdims.height * 2) / labelRatio);
        }
      }
    }

    // make room for EXTERIOR style labels
    double movein = 0;
    if (drawLabels) {
      if (labelStyle == EXTERIOR) {
        // the labels are put on either the left or the right side.
        // right side starts at 3 o clock.
        // leftside starts at 9 o clock

        if (leftLabelVector == null) {
          // The side vectors are reused across draws and refilled on each draw.
          leftLabelVector = new Vector();
        } else {
          leftLabelVector.removeAllElements();
        }

        if (rightLabelVector == null) {
          rightLabelVector = new Vector();
        } else {
          rightLabelVector.removeAllElements();
        }

        // put the slices on either the left or right side by angle
        // then. sort on y, and adjust positions to avoid overlaps,
        // and draw lines to side.

        for (Enumeration slicesList = this.slices.elements(); slicesList.hasMoreElements();) {

          NFPieSlice slice = (NFPieSlice) slicesList.nextElement();

          if (slice.value <= 0 || Double.isNaN(slice.value)) {
            continue;
          }

          if (!slice.visible) {
            continue;
          }

          // These coordinates come from a rectangle that is not final yet. They only serve the
          // side split and the label widths, and are set again once the rectangle is final.
          setSliceCoords(slice, r);

          appendExteriorLabelArray(leftLabelVector, rightLabelVector, slice);

          // find the maximum label width.
          if (!labelDefined(slice.label)) {
            continue;
          }

          // Slices without a label are still put in a side vector; only labelled slices count
          // toward the column width.
          Dimension labelDim = slice.label.getBounds(g);

          if (labelDim.width > movein) {
            movein = labelDim.width;
          }

        }
        // Room for the widest label plus a 30 px gap on each side. Example: widest label 70 gives
        // movein 100, and the width shrinks by 200.
        movein += EXTERIORLABELOFFSET;
        r.width -= 2 * movein;
        r.x += movein;

      }
    }

    double maxOffset = 0;

    // contract the Rectangle enough to handle maximum offset of a slice.

    for (int i = 0; i < slices.size(); i++) {
      NFPieSlice slice = (NFPieSlice) slices.elementAt(i);

      if (slice.value <= 0 || Double.isNaN(slice.value)) {
        continue;
      }

      if (slice.offset > maxOffset) {
        maxOffset = slice.offset;
      }
    }

    if (maxOffset > 0) {
      double movex, movey;

      // Slice offsets are fractions of the final pie width, so the margin p per side must satisfy
      // p = offset * (1 - 2p), which gives offset / (1 + 2 * offset). Example: maxOffset 0.1 on
      // width 600 gives p = 0.0833 and a 50 px margin per side; the final width is 500, and the
      // largest slice shift of 0.1 * 500 = 50 px fits exactly.
      double percentMove = maxOffset / (1 + maxOffset * 2);
      movex = percentMove * r.width;
      movey = percentMove * r.height;

      // Compound assignment truncates the double moves into the int rectangle fields.
      r.x += movex;
      r.y += movey;

      r.width -= (movex + movex);
      r.height -= (movey + movey);
    }

    // A null result keeps r as is. A non-null result is also passed to drawExteriorLabels, where
    // it makes the label columns hug the sized pie.
    Rectangle modifiedRect = modifyDimensions(r, pieMinSize, pieMaxSize);
    if (modifiedRect != null) {
      r = modifiedRect;
    }

    // Adjust for shadow width (which we need to know before determining the
    // pie slice coordinates).
    if (pie3D < 0) {
      // Automatic depth is one seventh of the pie height, at least 5 px. Example: height 350 gives
      // 50. A square pie in a rectangle taller than wide is only as high as the rectangle is
      // wide. A Pie3DDepth of 0 draws no shadow.
      ShadowWidth = (setSquare ? Math.min(r.width, r.height) : r.height) / 7;
      if (ShadowWidth < 5) {
        ShadowWidth = 5;
      }
    } else {
      ShadowWidth = pie3D;
    }
    // The depth is taken off the height so the shadow below the pie stays inside the rectangle.
    r.height -= ShadowWidth;

    // adjust so we have room for the thickest slice border
    if (borderLine != null) {
      // Half the border thickness on each side, by integer division; a 1 px border gives no inset.
      int thickness = borderLine.getThickness() / 2;
      if (thickness > 0) {
        r.x += thickness;
        r.y += thickness;
        r.width -= thickness + thickness;
        r.height -= thickness + thickness;
      }
    }

    // adjust so we have room for the thickest slice border when it is
    // enlarged upon mouse over
    r.x++;
    r.y++;
    r.width -= 2;
    r.height -= 2;

    // Nothing is drawn, not even the legend, when the shrinking leaves no positive size; listeners
    // get the exterior size.
    if (r.width <= 0 || r.height <= 0) {
      // not enough room left to draw the pie
      NFDebug.print("*** Insufficient room to display graph ***");
      fireGraphTooSmall(new Dimension(rexterior.width, rexterior.height));
      return;
    }

    if (setSquare) {
      // Square pie with the smaller side, centred. Example: 300x200 at x 0 becomes 200x200 at x
      // 50.
      Rectangle square = new Rectangle();
      if (r.width > r.height) {
        square.width = r.height;
        square.height = r.height;
      } else {
        square.width = r.width;
        square.height = r.width;
      }
      square.x = r.x - ((square.width - r.width) / 2);
      square.y = r.y - ((square.height - r.height) / 2);
      r = square;
    }

    // Integer division. The centre is kept for mouse dragging.
    centerX = r.x + r.width / 2;
    centerY = r.y + r.height / 2;

    // Set up the sliceCoords needed for drawSlice.
    for (Enumeration slicesList = this.slices.elements(); slicesList.hasMoreElements();) {

      NFPieSlice slice = (NFPieSlice) slicesList.nextElement();

      if (slice.value <= 0 || Double.isNaN(slice.value)) {
        continue;
      }

      // Final coordinates. Slices with visible false still get coordinates and are drawn; visible
      // only suppresses labels.
      setSliceCoords(slice, r);
    }

    if (ShadowWidth > 0) {
      // Shadows are drawn first so the slice tops cover them.
      drawArcShadows(g, maxOffset);
    }

    // Active labels are reset before drawSlice gives them new bounds.
    resetSliceActiveLabels();

    for (Enumeration slicesList = this.slices.elements(); slicesList.hasMoreElements();) {

      NFPieSlice slice = (NFPieSlice) slicesList.nextElement();

      if (slice.value <= 0 || Double.isNaN(slice.value)) {
        continue;
      }

      drawSlice(g, slice, slice.bounds);
    }

    if (drawLabels) {
      if (labelStyle == RADIAL) {
        // Now draw the labels.
        for (Enumeration slicesList = this.slices.elements(); slicesList.hasMoreElements();) {

          NFPieSlice slice = (NFPieSlice) slicesList.nextElement();

          if (slice.value <= 0 || Double.isNaN(slice.value)) {
            continue;
          }

          if (!slice.visible) {
            continue;
          }
          if (labelDefined(slice.label)) {
            drawSliceLabel(g, slice.bounds.x, slice.bounds.y, slice.bounds.width,
                    slice.bounds.height, slice.startAngle, slice.sweepAngle, slice.label,
                    slice.color);
          }
        }
      } else if (labelStyle == EXTERIOR) {
        // draw the exterior labels
        drawExteriorLabels(rightLabelVector, leftLabelVector, rexterior, g, movein, modifiedRect);
      }
    }

    // Let our derived classes draw some stuff.
    drawPieLabel(g, labelRect);

    if (drawNoteSetsEnabled) {
      drawNoteSets(g);
    }

    if (drawLegendEnabled) {
      drawLegend(g, rexterior);
    }
  }

  /**
   * Adjusts the pie rectangle to allow for the drawing of any label in the
   * pie. Since BranoRel does not currently have a way to draw normal
   * labels in the pie chart don't need to worry about this.
   */
  protected Rectangle adjustForPieLabel(Graphics g, Rectangle r, Rectangle rexterior) {
    return null;
  }

  /**
   * Call the label of the pie to be drawn.
   */
  protected void drawPieLabel(Graphics g, Rectangle labelRect) {
  }

  protected void drawNoteSets(Graphics g) {

    if (notesets != null && notesets.size() > 0) {
      NFNoteSet.drawAllNoteSets(notesets, g, null);
    }
  }

  protected void drawLegend(Graphics g, Rectangle rexterior) {
    if (legend != null && legend.enabled() && legend.isInside()) {
      Graphics temp = g.create();
      temp.setClip(rexterior);

      legend.draw(applet, temp, rexterior, GAP, colorTable);
      temp.dispose();
    }
  }

  /**
   * Returns the pie chart rectangle.
   *
   * @return the rectangle {@link java.awt.Rectangle Rectangle}
   */
  protected Rectangle getRectangle() {
    return drawRect;
  }

  /**
   * Lays out and draws one column of exterior labels. sign is +1 for the right column and -1 for
   * the left. start_x is the column edge; labels extend outward from it, and leader lines run from
   * the slice rim to it.
   */
  protected void drawExteriorLabelSide(Vector vect, Graphics g, Rectangle rexterior,
          double start_x, double sign) {

    double modifier;
    NFPieSlice tempSlice;

    int i;

    if (vect == null || vect.size() < 1) {
      return;
    }

    Line2D longTickLine = null;
    Line2D shortTickLine = null;
    Line2D tickLine2D = null;

    // Vertical middle of the exterior area; it decides whether a label moved away from or toward
    // the middle.
    double pietop = rexterior.height / 2 + rexterior.y;

    // The radius is measured from the first slice's anchor. When the pie is square, every anchor
    // lies on a circle of that radius.
    tempSlice = (NFPieSlice) vect.elementAt(0);
    Point2D.Double maxdiff = new Point2D.Double(Math.abs(
            tempSlice.labelAnchor.x - tempSlice.center.x), Math.abs(
            tempSlice.labelAnchor.y - tempSlice.center.y));

    // distance from the slice center to its label anchor on the rim.
    double radius = Math
            .sqrt(maxdiff.x * maxdiff.x + maxdiff.y * maxdiff.y);

    // cos(PI) is -1 and cos(0) is 1, so modifier is -(radius + 5) on the left and +(radius + 5) on
    // the right.
    if (sign < 0) {
      modifier = (radius + EXTERIORLABELINNEROFFSET) * Math.cos(Math.PI);
    } else {
      modifier = (radius + EXTERIORLABELINNEROFFSET) * Math.cos(0.0);
    }

    // maxdiff.x now holds the horizontal distance to the elbow of the label lines.
    maxdiff = new Point2D.Double(
            Math.abs(tempSlice.center.x + modifier - start_x) * 0.5 * sign, 0);

    // Orders by anchor y through compare before adjustLabels may drop labels.
    NFSort.qsort(vect, this);

    adjustLabels(vect, g, rexterior); // adjustLabels sorts the
                  // Vector again.

    NFPieSliceSorter sort = new NFPieSliceSorter();
    NFSort.qsort(vect, sort);

    for (i = 0; i < vect.size(); i++) { // for each label.

      tempSlice = (NFPieSlice) vect.elementAt(i);

      double offset = 0;

      if (tempSlice.value <= 0 || Double.isNaN(tempSlice.value)) {
        continue;
      }

      if (!labelDefined(tempSlice.label)) {
        continue;
      }

      if (!tempSlice.visible) {
        continue;
      }

      Dimension size = tempSlice.label.getBounds(g);
      // The label is centred half its width outward, so right labels start at start_x and left
      // labels end there.
      offset = size.width / 2. * sign;

      tempSlice.label.setPos(start_x + offset, tempSlice.labelPos.y);
      if (useColoredLabels) {
        NFRegion region = tempSlice.label.getRegion();
        region.setColor(tempSlice.color);
        tempSlice.label.setRegion(region);
      }
      tempSlice.label.draw(g);

      Color useLineColor = useColoredLines ? tempSlice.color : null;
      double minYPie = tempSlice.startPoint.y < tempSlice.endPoint.y ? tempSlice.startPoint.y
              : tempSlice.endPoint.y;
      double maxYPie = tempSlice.startPoint.y > tempSlice.endPoint.y ? tempSlice.startPoint.y
              : tempSlice.endPoint.y;

      // Three shapes of leader line follow: straight when the label stayed at its anchor height,
      // straight to the rim when the label row crosses the slice's own arc, otherwise bent.
      if (tempSlice.labelAnchor.y == tempSlice.labelPos.y) {
        // label lines up with the pie slice
        drawLabelLine(g, useLineColor, tempSlice.labelAnchor.x, tempSlice.labelAnchor.y, start_x,
                tempSlice.labelAnchor.y);
      } else if (tempSlice.labelPos.y > minYPie + 1 && // slight epsilon at the
                                 // slice points prevents duplicate lines.
              tempSlice.labelPos.y < maxYPie - 1) {
        // a horizontal line from the label meets the slice rim directly.
        double liney = Math.abs(tempSlice.labelPos.y - tempSlice.center.y);
        // x on the circle at the label's height. Example: radius 100 and height 60 from the centre
        // give 80.
        double linex = Math.sqrt(radius * radius - liney * liney);

        linex *= sign;

        drawLabelLine(g, useLineColor, tempSlice.center.x + linex, tempSlice.labelPos.y, start_x,
                tempSlice.labelPos.y);
      } else if ((tempSlice.labelAnchor.y > pietop && tempSlice.labelPos.y > pietop && tempSlice.labelPos.y > tempSlice.labelAnchor.y)
              || (tempSlice.labelAnchor.y <= pietop && tempSlice.labelPos.y <= pietop && tempSlice.labelPos.y < tempSlice.labelAnchor.y)) {
        // label moved away from the pie: draw a bent line through the elbow.
        drawLabelLine(g, useLineColor, tempSlice.labelAnchor.x, tempSlice.labelAnchor.y,
                tempSlice.labelAnchor.x + maxdiff.x, tempSlice.labelPos.y);
        drawLabelLine(g, useLineColor, tempSlice.labelAnchor.x + maxdiff.x, tempSlice.labelPos.y,
                start_x, tempSlice.labelPos.y);
      } else {

        // The label moved toward the middle, so a diagonal could cross the pie. The line goes out
        // from the rim, diagonally to the elbow, then across to the column.
        double innerOffset = EXTERIORLABELINNEROFFSET * sign;
        double elbowX = start_x - maxdiff.x;

        Point2D.Double pt1 = new Point2D.Double(tempSlice.labelAnchor.x + innerOffset,
                tempSlice.labelAnchor.y);
        Point2D.Double pt2 = new Point2D.Double(elbowX, tempSlice.labelPos.y);

        // Anchors above the centre compare against the previous upper line, and those below
        // against the previous lower line. The first labelled slice seeds both.
        if (longTickLine == null) { // first time in loop this is null.

          longTickLine = new Line2D.Double(pt1, pt2);
          shortTickLine = new Line2D.Double(pt1, pt2);

          if (tempSlice.labelAnchor.y < tempSlice.center.y) {
            tickLine2D = longTickLine;
          } else {
            tickLine2D = shortTickLine;
          }

        } else {

          if (tempSlice.labelAnchor.y < tempSlice.center.y) {
            tickLine2D = longTickLine;
          } else {
            tickLine2D = shortTickLine;
          }

          // Adjusts tickLine2D in place so it does not cross the previous line of the same half.
          getBestLine(tempSlice, elbowX, pt1.x, pt1.y, pt2.x, pt2.y,
                  innerOffset, tickLine2D);

        }

        // Also pulls the start of the diagonal outside the pie.
        checkOutsidePie(tempSlice, radius, tickLine2D);

        drawLabelLine(g, useLineColor, tempSlice.labelAnchor.x, tempSlice.labelAnchor.y,
                tickLine2D.getX1(), tempSlice.labelAnchor.y); // out from the rim
        drawLabelLine(g, useLineColor, tickLine2D.getX1(), tempSlice.labelAnchor.y, elbowX,
                tempSlice.labelPos.y);
        drawLabelLine(g, useLineColor, elbowX, tempSlice.labelPos.y,
                start_x, tempSlice.labelPos.y);
      }
    }
  }

  /**
   * Shifts the start of a tick line out of the pie. Coordinates are taken relative to the slice
   * center with y flipped to point up. The line is sampled every 10 px in y to find its deepest
   * point inside the circle. The start x is then moved onto the line from the far end through the
   * point EXTERIORLABELINNEROFFSET outside the rim in that direction. The line is changed in
   * place.
   */
  protected void checkOutsidePie(NFPieSlice pie, double radius, Line2D tickLine) {
    double x0, x1, y0, y1;
    double miny, maxy;
    double a, b;

    x0 = (pie.center.x - tickLine.getX1()) * -1;
    x1 = (pie.center.x - tickLine.getX2()) * -1;
    y0 = pie.center.y - tickLine.getY1();
    y1 = pie.center.y - tickLine.getY2();

    miny = y0 < y1 ? y0 : y1;
    maxy = y0 > y1 ? y0 : y1;

    // Slope of the tick line in centre-relative coordinates. A horizontal or vertical line returns
    // unchanged.
    a = (y0 - y1) / (x0 - x1);

    // Vertical or horizontal lines are never a problem.
    if (a == 0 || a == Double.POSITIVE_INFINITY || a == Double.NEGATIVE_INFINITY) {
      return;
    }

    b = y0 - a * x0;

    double angle;

    // we are going to test along the tickline from miny to maxy,
    // checking
    // every point for the pie, by moving along the y axis.
    double bestY, bestX; // The maximum extra yvalue.
    double maxdist = 0;

    bestY = bestX = 0;

    // Check every 10 y lines, and find the matching x position on the
    // tick line.
    for (double stepY = miny; stepY < maxy; stepY += 10) {

      double stepX = (stepY - b) / a; // reverse y=ax+b;

      double dist = Math.sqrt(stepX * stepX + stepY * stepY);

      if (dist > radius) {
        continue; // this point not in pie
      }

      // Depth of this sample inside the rim; the largest depth wins.
      double temp = Math.abs(dist - radius);
      if (temp > maxdist) {
        maxdist = temp;
        bestX = stepX;
        bestY = stepY;
      }
    }

    if (maxdist == 0) {
      return; // no point of the line lies within the pie.
    }

    // use the deepest point to find a point just outside the rim,
    // and move the start of the tick line onto the line through it.
    angle = Math.atan2(bestY, bestX);
    // Point 5 px outside the rim, in the direction of the deepest sample.
    double edgeX = (radius + EXTERIORLABELINNEROFFSET) * Math.cos(angle);
    double edgeY = (radius + EXTERIORLABELINNEROFFSET) * Math.sin(angle);

    a = (edgeY - y1) / (edgeX - x1);

    if (a == 0 || a == Double.POSITIVE_INFINITY || a == Double.NEGATIVE_INFINITY) {
      return;
    }

    b = y1 - a * x1;

    // Converts the new start x back to screen coordinates. The y values and the end point are
    // kept.
    tickLine.setLine(pie.center.x + (y0 - b) / a, tickLine.getY1(), tickLine.getX2(),
            tickLine.getY2());
  }

  /**
   * Recursive. bestLine holds the previous tick line on entry and the chosen line on return.
   * modifier is +5 or -5 toward start_x. While the new line crosses the previous one strictly
   * inside its box, x1 steps 5 px toward start_x. Once x1 passes start_x, the line becomes
   * vertical at start_x, which ends the recursion.
   */
  protected void getBestLine(NFPieSlice pie, double start_x, double x1, double y1, double x2,
          double y2, double modifier, Line2D bestLine) {

    // if line already overlaps minimum, don't bother trying to move it
    if (modifier < 0 && (x1 < start_x || x2 < start_x) || modifier > 0
           && (x1 > start_x || x2 > start_x)) {
      // An endpoint already lies beyond start_x in the modifier direction, so the tick collapses
      // to a vertical line at start_x.
      bestLine.setLine(start_x, y1, start_x, y2);
      return;
    }

    double mx0, mx1, my0, my1;

    mx0 = (pie.center.x - x1) * -1;
    mx1 = (pie.center.x - x2) * -1;
    my0 = pie.center.y - y1;
    my1 = pie.center.y - y2;

    double bx0, bx1, by0, by1;

    bx0 = (pie.center.x - bestLine.getX1()) * -1;
    bx1 = (pie.center.x - bestLine.getX2()) * -1;
    by0 = pie.center.y - bestLine.getY1();
    by1 = pie.center.y - bestLine.getY2();

    if (bx0 == bx1) { // this cannot be resolved by moving to the right
                  // or
                  // the left. Go up/down.
      if (my0 < by0 || my0 < by1 || my1 < by0 || my1 < by1) {
        // One of the new y values lies below one of the previous line's y values (y points up
        // here), so the new line is made vertical at start_x.
        bestLine.setLine(start_x, y1, start_x, y2);
        return;
      } else {
        bestLine.setLine(x1, y1, x2, y2);
        return;
      }
    }

    // figure out slope, y intercept of passed line, and best line
    // so far.

    double slope1 = (my0 - my1) / (mx0 - mx1);
    double yint1 = my0 - slope1 * mx0;

    double slope2 = (by0 - by1) / (bx0 - bx1);
    double yint2 = by0 - slope2 * bx0;

    // Parallel lines never cross.
    if (slope1 == slope2) {
      bestLine.setLine(x1, y1, x2, y2);
      return;
    }

    // now, find x intercept of lines. if x intercept is between the
    // point in
    // the slice and the translated point, the line will overlap.

    double xIntercept = (yint1 - yint2) / (slope2 - slope1);
    double yIntercept = slope1 * xIntercept + yint1;

    // The lines cross inside the new line's bounding box. Retry with the start moved 5 px toward
    // start_x.
    if (xIntercept > (mx0 < mx1 ? mx0 : mx1) && xIntercept < (mx0 > mx1 ? mx0 : mx1)
            && yIntercept > (my0 < my1 ? my0 : my1) && yIntercept < (my0 > my1 ? my0 : my1)) {
      getBestLine(pie, start_x, x1 + modifier, y1, x2, y2, modifier, bestLine);
    } else {
      // it's ok to restore the original lines.
      bestLine.setLine(x1, y1, x2, y2);
    }
  }

  /**
   * Draw the exterior labels
   */
  protected void drawExteriorLabels(Vector rightLabelVector, Vector leftLabelVector,
          Rectangle rexterior, Graphics g, double movein, Rectangle modifiedRect) {

    double otherx;

    // reset the skipped label vector before drawing the new ones.
    if (trackDiscardedLabels) {
      clearDiscardedLabels();
    }

    // Without a sized pie, the columns sit at the exterior edges, inset by the widest label.
    // Example: exterior x 0, width 800, movein 100 puts the left column at 70 and the right one at
    // 730.
    if (modifiedRect == null) {
      otherx = rexterior.x + rexterior.width - (movein - EXTERIORLABELOFFSET);
      movein = rexterior.x + (movein - EXTERIORLABELOFFSET);
    } else {
      // With a sized pie, the columns sit 5 px outside its sides.
      otherx = modifiedRect.x + modifiedRect.width + EXTERIORLABELINNEROFFSET;
      movein = modifiedRect.x - EXTERIORLABELINNEROFFSET;
    }

    drawExteriorLabelSide(rightLabelVector, g, rexterior, otherx, 1.0);
    drawExteriorLabelSide(leftLabelVector, g, rexterior, movein, -1.0);
  }

  protected void drawLabelLine(Graphics g, Color useLineColor, double x0, double y0,
          double x1, double y1) {
    if (g == null) {
      return;
    }

    // Without a SliceLabelLine, a 1 px line in the slice colour or black is used.
    if (sliceLabelLine == null) {
      NFLine.draw(g, x0, y0, x1, y1, 1, 1, useLineColor != null ? useLineColor
              : Color.black, null, null, scale);
      return;
    }

    // The shared line object is recoloured only for this call and restored after.
    Color origColor = sliceLabelLine.getColor();
    if (useLineColor != null) {
      sliceLabelLine.setColor(useLineColor);
    }

    sliceLabelLine.draw(g, x0, y0, x1, y1);

    sliceLabelLine.setColor(origColor);
  }

  /**
   * Removes the labels of the narrowest slices until the remaining labels
   * fit into the given height.
   */
  protected void checkForTooManySlices(Vector vector, Graphics g, double rHeight) {
    NFPieSlice tempPie;
    double total, minSweep;
    int skipLabel;
    int i;

    skipLabel = -1;
    total = 0;
    minSweep = 360;

    for (i = 0; i < vector.size(); i++) {

      tempPie = (NFPieSlice) vector.elementAt(i);
      if (tempPie.value <= 0 || Double.isNaN(tempPie.value)) {
        continue;
      }

      Dimension labelDim = tempPie.label.getBounds(g);
      double sweep = tempPie.sweepAngle > 360 ? tempPie.sweepAngle % 360
              : tempPie.sweepAngle;

      // The first counted slice is taken even at a sweep of 360, a whole pie.
      if (skipLabel == -1 || tempPie.sweepAngle < minSweep) {
        minSweep = sweep;
        skipLabel = i;
      }
      total += labelDim.height;

    }

    // The labels' total height exceeds the room, so the label of the narrowest slice leaves the
    // column and gets neither text nor leader line.
    if (total > rHeight && vector.size() > 0) {
      tempPie = (NFPieSlice) vector.elementAt(skipLabel);
      vector.removeElementAt(skipLabel);

      if (trackDiscardedLabels) {
        discardedLabelVector.addElement(new String(tempPie.label.getLabel()));
        hasDiscardedLabels = true;
      }
      // Each call removes one entry, so the recursion depth is at most the vector size.
      checkForTooManySlices(vector, g, rHeight);
    }

  }

  /**
   * Stacks the labels of one column so they do not overlap, then pushes the stack back inside the
   * exterior area. Only labelPos.y is changed.
   */
  protected void adjustLabels(Vector vector, Graphics g, Rectangle rexterior) {

    if (vector == null || vector.size() < 1) {
      return;
    }

    // Every label starts at the height of its anchor, so the order below is the anchors' order
    // and not that of the last layout; the stacking then moves the labels apart.
    for (int i = 0; i < vector.size(); i++) {
      NFPieSlice slice = (NFPieSlice) vector.elementAt(i);
      slice.labelPos.y = slice.labelAnchor.y;
    }

    // make sure Vector is sorted by y.
    NFPieSliceSorter sort = new NFPieSliceSorter();
    NFSort.qsort(vector, sort);

    checkForTooManySlices(vector, g, rexterior.height);

    NFPieSlice tempSlice;

    if (vector.size() < 1) {
      return;
    }

    tempSlice = (NFPieSlice) vector.elementAt(0);
    tempSlice.label.getBounds(g);

    // The first label stays at its anchor height and starts both the upper and the lower stack.
    tempSlice.labelPos.y = tempSlice.labelAnchor.y;

    NFPieSlice top, bottom;
    top = bottom = tempSlice;

    for (int i = 1; i < vector.size(); i++) { // for each label.
      tempSlice = (NFPieSlice) vector.elementAt(i);

      Dimension labelDim = tempSlice.label.getBounds(g);

      // A label above the current top either stays at its anchor or is placed one label height
      // above the top one.
      if (tempSlice.labelAnchor.y <= top.labelAnchor.y) {

        if (tempSlice.labelAnchor.y + labelDim.height > top.labelPos.y) { // this is an "UP" label
          // label is spilling up above the
          // one above it.
          tempSlice.labelPos.y = top.labelPos.y - labelDim.height;
        } else {
          tempSlice.labelPos.y = tempSlice.labelAnchor.y;
        }

        top = tempSlice;
      }

      else {

        // A label below the current bottom either stays at its anchor or is placed one label
        // height below the bottom one.
        if (tempSlice.labelAnchor.y - labelDim.height < bottom.labelPos.y) { // this is a down label
          // spilling into one above it.
          tempSlice.labelPos.y = bottom.labelPos.y + labelDim.height;
        } else {
          tempSlice.labelPos.y = tempSlice.labelAnchor.y;
        }

        bottom = tempSlice;

      }
    }

    // box extending below bottom edge
    NFSort.qsort(vector, this);

    // The vector is now ordered by compare, top anchor first, which both edge passes rely on.
    Dimension labelDim = bottom.label.getBounds(g);

    if (bottom.labelPos.y + labelDim.height / 2 > rexterior.height) {

      // push the labels back up from the bottom edge.
      double targetY = rexterior.height + rexterior.y;

      // From the bottom up, each label is kept above targetY, and its top edge becomes the limit
      // for the next one.
      for (int i = vector.size() - 1; i >= 0; i--) {
        tempSlice = (NFPieSlice) vector.elementAt(i);

        labelDim = tempSlice.label.getBounds(g);

        if (tempSlice.labelPos.y + labelDim.height / 2 > targetY) {
          tempSlice.labelPos.y = targetY - labelDim.height / 2;
        }

        targetY = tempSlice.labelPos.y - labelDim.height / 2;

      }
    }

    labelDim = top.label.getBounds(g);

    if (top.labelPos.y - labelDim.height / 2 < rexterior.y) {
      // push the labels back down from the top edge.
      double targetY = rexterior.y;

      // From the top down, each label is kept below targetY, and its bottom edge becomes the limit
      // for the next one.
      for (int i = 0; i < vector.size(); i++) {
        tempSlice = (NFPieSlice) vector.elementAt(i);

        labelDim = tempSlice.label.getBounds(g);

        if (tempSlice.labelPos.y - labelDim.height / 2 < targetY) {
          tempSlice.labelPos.y = targetY + labelDim.height / 2;
        }

        targetY = tempSlice.labelPos.y + labelDim.height / 2;

      }
    }

  }

  /**
   * appends the labelvariable to the appropriate array so that the
   * labels can be modified so they do not overlap.
   */
  protected void appendExteriorLabelArray(Vector leftLabelVector, Vector rightLabelVector,
          NFPieSlice pie) {
    double angle;

    angle = pie.startAngle + pie.sweepAngle / 2;

    if (angle >= 360) {
      angle -= 360;
    }

    // Angles run counterclockwise from 3 o'clock. Example: start 80 and sweep 40 give mid 100, so
    // the slice goes to the left column.
    if (angle > 90 && angle <= 270) {
      leftLabelVector.addElement(pie);
    } else {
      rightLabelVector.addElement(pie);
    }
  }

  /**
   * Fills the slice's bounds, center, label anchor and rim points for rectangle r.
   */
  protected void setSliceCoords(NFPieSlice slice, Rectangle r) {

    slice.bounds.x = r.x;
    slice.bounds.y = r.y;
    slice.bounds.width = r.width;
    slice.bounds.height = r.height;

    // With EXTERIOR labels this block runs even at offset 0, where it moves nothing.
    if (slice.offset > 0 || (labelStyle == EXTERIOR)) {

      double movex, movey;
      double midAngle = slice.startAngle + slice.sweepAngle / 2;

      if (midAngle >= 360) {
        midAngle -= 360;
      }

      // The offset is a fraction of the pie size. Example: 200x200, offset 0.1, mid angle 90 lifts
      // the bounds by 20 px.
      movex = slice.offset * r.width;
      movey = slice.offset * r.height;

      // move the slice outward along its middle angle.

      double amount = Math.PI * (midAngle / 180.0);
      slice.bounds.x += movex * Math.cos(amount);
      // Screen y grows downward, so the sine is subtracted.
      slice.bounds.y -= movey * Math.sin(amount);
    }

    slice.center.x = slice.bounds.x + slice.bounds.width / 2.0;
    slice.center.y = slice.bounds.y + slice.bounds.height / 2.0;

    double width = slice.bounds.width / 2.0;
    double height = slice.bounds.height / 2.0;

    double midAngle;
    double amount;

    if (labelStyle == EXTERIOR) {
      // anchor of the exterior label on the rim, at the middle of the slice
      midAngle = slice.startAngle + slice.sweepAngle / 2;

      if (midAngle >= 360) {
        midAngle -= 360;
      }

      amount = Math.PI * (midAngle / 180.0);

      slice.labelAnchor.x = slice.center.x;
      slice.labelAnchor.y = slice.center.y;

      slice.labelAnchor.x += width * Math.cos(amount);
      slice.labelAnchor.y -= height * Math.sin(amount);
    }

    amount = Math.PI * (slice.startAngle / 180.0);

    slice.startPoint.x = slice.center.x + width * Math.cos(amount);
    slice.startPoint.y = slice.center.y - height * Math.sin(amount);

    slice.endAngle = slice.startAngle + slice.sweepAngle;

    // endAngle is kept below 360; sweepAngle is left unchanged.
    while (slice.endAngle >= 360) {
      slice.endAngle -= 360;
    }

    amount = Math.PI * (slice.endAngle / 180.0);

    slice.endPoint.x = slice.center.x + width * Math.cos(amount);
    slice.endPoint.y = slice.center.y - height * Math.sin(amount);
  }

  protected void drawSlice(Graphics g, NFPieSlice slice,
          Rectangle2D.Double coords) {

    // set the slice's shape
    slice.arc = new Arc2D.Double(coords.x, coords.y, coords.width, coords.height, slice.startAngle,
            slice.sweepAngle, Arc2D.PIE);

    // fill the arc with the appropriate color or pattern
    g.setColor(slice.color);
    NF12GraphicsUtil.patternFillShape(g, slice.arc,
            borderLine != null ? borderLine.getColor() : null, slice.pattern);

    // draw the border of the arc
    if (borderLine != null && borderLine.getThickness() > 0) {
      borderLine.drawShape(g, slice.arc);
    }

    // need to set the bounds of each slice that has an label
    if (slice.activeLabel != null) {
      // The hover area follows the arc as drawn this time.
      slice.activeLabel.setBounds(slice.arc);

      // update the active label information
      updateSelectedItemParams(slice);
    }
  }

  /**
   * Draw the shadows under all of the 3D arcs of the pie chart, then
   * draw the arcs. We draw the shadow arcs this way so that shadows
   * of arcs on top will overlap ones below.
   */
  protected void drawArcShadows(Graphics g, double offset) {
    Vector sliceList = new Vector();
    NFPieSlice slice;

    // Create the new slice list based on which slices should be in
    // front of which others
    int numslices = slices.size();
    // Orders slices by the bottom edge of their bounds, so slices lower on screen draw later and
    // cover higher ones. Equal edges keep data order.
    for (int i = 0; i < numslices; i++) {
      slice = (NFPieSlice) slices.elementAt(i);

      if (slice.value <= 0 || Double.isNaN(slice.value)) {
        continue;
      }

      int j;
      for (j = 0; j < sliceList.size(); j++) {
        NFPieSlice checkSlice = (NFPieSlice) sliceList.elementAt(j);
        if ((slice.bounds.y + slice.bounds.height) < (checkSlice.bounds.y + checkSlice.bounds.height)) {
          sliceList.insertElementAt(slice, j);
          break;
        }
      }
      if (j == sliceList.size()) {
        sliceList.addElement(slice);
      }
    }

    int numshadows = sliceList.size();

    // Draw the arc shadows
    for (int i = 0; i < numshadows; i++) {
      slice = (NFPieSlice) sliceList.elementAt(i);
      drawArcShadow(g, slice, true);
    }

    // Draw the side shadows
    if (offset > 0) {
      // Side walls only show when some slice is pulled out.
      drawSideShadows(g);
    }

    // Draw arc highlights.
    for (int i = 0; i < numshadows; i++) {
      // Second pass: the upper shadow face and its border over the walls.
      slice = (NFPieSlice) sliceList.elementAt(i);
      drawArcShadow(g, slice, false);
    }
  }

  /**
   * Draw a slice shadow. Sometimes an arc will cross the 180 degree
   * line which makes the shadow difficult to draw. In these cases
   * we sometimes have to draw additional arcs to complete the shadow.
   */
  protected void drawArcShadow(Graphics g, NFPieSlice slice,
          boolean shadowFill) {

    // Only the lower half of the pie, from 180 to 360 degrees, shows depth, so each case clips the
    // slice to that range.
    g.setColor(NFColor.darker(slice.color));

    double startAngle = slice.startAngle;
    double sweepAngle = slice.sweepAngle;
    while (startAngle >= 360.0) {
      startAngle -= 360.0;
    }
    // Example: start 100 and sweep 300 end at 400, covering all of 180 to 360.
    if (startAngle < 180.0 && (startAngle + sweepAngle) > 360.0) {
      /* The arc covers the whole lower half */
      drawArcShadow(g, 180.0, 180.0 + 1, slice, shadowFill);
    } else if (startAngle >= 180.0 && (sweepAngle - (360.0 - startAngle)) > 180.0) {
      /*
       * The sweep angle causes the arc to go up past 360 degrees
       * and over 180 once more, so we draw this as two arcs
       */
      drawArcShadow(g, startAngle, (360.0 - startAngle), slice, shadowFill);
      g.setColor(NFColor.darker(slice.color));
      // Example: start 200 and sweep 350 draw 200 to 360 and then 180 to 190.
      drawArcShadow(g, 180.0, sweepAngle - ((360.0 - startAngle) + 180), slice, shadowFill);
    } else if (startAngle >= 180.0 && (startAngle + sweepAngle) <= 360.0) {
      /* draw the whole shadow */
      drawArcShadow(g, startAngle, sweepAngle, slice, shadowFill);
    } else if (startAngle < 180.0 && (startAngle + sweepAngle) < 180.0) {
      /* don't draw any shadow */
    } else if (startAngle < 180.0 && (startAngle + sweepAngle) <= 360.0) {
      /* draw the shadow starting at 180 degrees */
      drawArcShadow(g, 180.0, sweepAngle - (180 - startAngle), slice, shadowFill);
    } else if (startAngle >= 180.0 && (startAngle + sweepAngle) > 360.0) {
      /* draw the shadow starting at the start angle */
      drawArcShadow(g, startAngle, (360.0 - startAngle + 1), slice, shadowFill);
    }
  }

  /**
   * Draw the shadows down the sides of the pie wedges
   */
  protected void drawSideShadows(Graphics g) {
    // Builds both side walls of every slice and draws them ordered by angular distance from 12
    // o'clock, so walls nearer the bottom are drawn last.
    Vector sideList = new Vector();
    NFPieSlice slice;
    NFPieSide side;

    // Gather the shadow polygon pieces for the sides of each slice
    int numslices = slices.size();
    for (int i = 0; i < numslices; i++) {
      slice = (NFPieSlice) slices.elementAt(i);

      if (slice.value <= 0 || Double.isNaN(slice.value)) {
        continue;
      }

      // The shape is reused across draws.
      slice.startSide.shape = createSideShadow(slice.startSide.shape, slice.center.x,
              slice.center.y, slice.startPoint.x, slice.startPoint.y);
      slice.startSide.color = NFColor.darker(slice.color);
      slice.startSide.pattern = slice.pattern;
      insertSideByAngle(sideList, slice.startSide, slice.startAngle);

      slice.endSide.shape = createSideShadow(slice.endSide.shape, slice.center.x,
              slice.center.y, slice.endPoint.x, slice.endPoint.y);
      slice.endSide.color = NFColor.darker(slice.color);
      slice.endSide.pattern = slice.pattern;
      insertSideByAngle(sideList, slice.endSide, slice.endAngle);
    }

    // Draw the polygons to show the sides of the pie
    for (int i = 0; i < sideList.size(); i++) {
      // Later walls cover earlier ones.
      side = (NFPieSide) sideList.elementAt(i);

      g.setColor(side.color);
      NF12GraphicsUtil.patternFillShape(g, side.shape, borderLine != null ? borderLine.getColor()
              : null, side.pattern);
      // draw the border of the side shadow
      if (borderLine != null && borderLine.getThickness() > 0) {
        borderLine.drawShape(g, side.shape);
      }
    }
  }

  /**
   * Creates a side shadow representing one side of a pie wedge, starting
   * at the center of the pie and ending at some pont on the side of the
   * pie wedge. This shape is created using the ShadowWidth of the pie.
   */
  protected NFPolygon2D.Double createSideShadow(NFPolygon2D.Double shape, double x1, double y1,
          double x2, double y2) {
    // Quad from the pie centre to a rim point, extended ShadowWidth px down.
    if (shape == null) {
      shape = new NFPolygon2D.Double(4);
    } else {
      shape.reset();
    }
    shape.addPoint(x1, y1);
    shape.addPoint(x1, y1 + ShadowWidth);
    shape.addPoint(x2, y2 + ShadowWidth);
    shape.addPoint(x2, y2);

    return shape;
  }

  /**
   * A shadow for each slice is defined as a one quarter filled arc
   * with a line set as an outline to make it look better
   */
  protected void drawArcShadow(Graphics gs, double startAngle, double sweepAngle,
          NFPieSlice slice, boolean shadowFill) {

    Rectangle2D.Double rect;

    NFPatternFill pattern = slice.pattern;
    // draw the shadow by creating an arc with an offset rectangle equal
    // to the ShadowWidth number of steps. That way it will get filled
    // above the bottom of the pie
    rect = slice.bounds;

    // Shadow face ShadowWidth - 1 px deep, below the arc.
    Shape shadow = NFGraphSymbol.createArcShadow(rect, startAngle, sweepAngle,
            ShadowWidth - 1, true);

    // A pattern fills the face in both passes.
    if (pattern != null && pattern.pattern != 0) {
      Color linec = null;
      if (borderLine != null) {
        linec = borderLine.getColor();
      }
      NF12GraphicsUtil.patternFillShape(gs, shadow, linec, pattern);
    } else if (!shadowFill) {
      // fill the arc above the bottom of the pie
      NF12GraphicsUtil.fillShape(gs, shadow);
      // draw the arc outline once per pixel of depth so the shadow
      // covers more than the perimeter.
      for (int i = 0; i < ShadowWidth; i++) {
        // One outline per pixel of depth, so the sides of the face are covered too.
        NF12GraphicsUtil.drawShape(gs, new Arc2D.Double(rect.x, rect.y + i, rect.width, rect.height,
                startAngle, sweepAngle, Arc2D.OPEN));
      }
    } else {
      // First pass: the bottom face, the arc moved down by the full depth.
      NF12GraphicsUtil.fillShape(gs, new Arc2D.Double(rect.x, rect.y + ShadowWidth, rect.width,
              rect.height, startAngle, sweepAngle, Arc2D.PIE));
    }

    // draw the border of the arc, if there is one
    if (!shadowFill && borderLine != null && borderLine.getThickness() > 0) {
      // A 1 px border draws the bottom rim and the two vertical edges at the slice's start and end
      // points.
      if (borderLine.getThickness() == 1) {
        Color lastColor = gs.getColor();
        Color linec = borderLine.getColor();
        if (linec != null) {
          gs.setColor(linec);
        }

        GeneralPath line = new GeneralPath();
        // draw the part of the arc that isn't blocked by the shadow
        line.append(new Arc2D.Double(rect.x, rect.y + ShadowWidth, rect.width, rect.height,
                startAngle, sweepAngle, Arc2D.OPEN), false);

        // draw the vertical lines at the beginning and end of the shadow
        line.append(new Line2D.Double(slice.startPoint.x, slice.startPoint.y, slice.startPoint.x,
                slice.startPoint.y + ShadowWidth - 1), false);
        line.append(new Line2D.Double(slice.endPoint.x, slice.endPoint.y, slice.endPoint.x,
                slice.endPoint.y + ShadowWidth - 1), false);
        NF12GraphicsUtil.drawShape(gs, line);
        gs.setColor(lastColor);
        // only draws the outer border of the arc, but this should be
        // okay.
      } else {
        borderLine.drawShape(gs, shadow);
      }
    }
  }

  /**
   * Draws a RADIAL label at labelRatio times the radius on the slice's middle angle, and returns
   * its position and size.
   */
  protected Rectangle2D.Double drawSliceLabel(Graphics gs, double xarc,
          double yarc, double widtharc, double heightarc, double startAngle,
          double sweepAngle, NFLabel label, Color defaultColor) {

    // position the label based on the middle angle of the slice.

    double angle = (startAngle + sweepAngle / 2) % 360;

    Point2D.Double pos = getLabelCenter(xarc + widtharc / 2d, yarc + heightarc /
            2d, widtharc / 2d, heightarc / 2d, angle);

    // move the label fully outside of the pie chart bounds.
    if (labelRatio > 1) {

      Dimension labelDims = label.getBounds(gs);

      // Outside the pie, labels on the right and left are shifted outward by half their width;
      // those within 20 degrees of vertical are not shifted sideways.
      if (angle < 70 || angle > 290) {
        pos.x += labelDims.width / 2;
      } else if (angle > 110 && angle < 250) {
        pos.x -= labelDims.width / 2;
      }

      // Likewise upward or downward by half the height, except within 20 degrees of horizontal.
      if (angle > 20 && angle < 160) {
        pos.y -= labelDims.height / 2;
      } else if (angle > 200 && angle < 340) {
        pos.y += labelDims.height / 2;
      }
    }

    label.setPos(pos.x, pos.y);
    if (useColoredLabels) {
      NFRegion region = label.getRegion();
      region.setColor(defaultColor);
      label.setRegion(region);
    }
    label.draw(gs);

    Dimension tempdims = label.getBounds(gs);

    return new Rectangle2D.Double(pos.x, pos.y, tempdims.width, tempdims.height);
  }

  /**
   * Grows d to the largest room a RADIAL label needs beyond the pie box; d accumulates over all
   * slices.
   */
  protected Dimension checkSliceLabel(Graphics g, double xarc, double yarc, double widtharc,
          double heightarc, double startAngle, double sweepAngle, NFLabel label, Dimension d) {

    Dimension labelDims = label.getBounds(g);

    // Outside labels only need the largest label size.
    if (labelRatio > 1) {
      d.setSize(Math.max(labelDims.width, d.width), Math.max(labelDims.height, d.height));

      return d;
    }


    // make our bounding box.
    double left, right, top, bottom;
    double xc, yc, radx, rady;

    left = xarc;
    right = xarc + widtharc;
    top = yarc;
    // The bottom includes the 3D depth.
    bottom = yarc + heightarc + ShadowWidth;
    xc = xarc + widtharc / 2d;
    yc = yarc + heightarc / 2d;
    radx = widtharc / 2d;
    rady = heightarc / 2d;

    if (labelRatio <= 1) {
      // Half sizes, since labels are centred on their position.
      labelDims.setSize(labelDims.width / 2, labelDims.height / 2);
    }

    double offset1, offset2;
    Point2D.Double pos;

    // Check left, right, top, and bottom.

    pos = getLabelCenter(xc, yc, radx, rady, 0);
    // Overhang at 0 degrees. Example: ratio 1, radius 100, label 40 wide gives 20.
    offset1 = pos.x + labelDims.width - right;

    pos = getLabelCenter(xc, yc, radx, rady, 180);
    offset2 = left - (pos.x - labelDims.width);

    double overhangX = Math.max(offset1, offset2);

    pos = getLabelCenter(xc, yc, radx, rady, 90);
    offset1 = top - (pos.y - labelDims.height);

    pos = getLabelCenter(xc, yc, radx, rady, 270);

    offset2 = pos.y + labelDims.height - bottom;

    double overhangY = Math.max(offset1, offset2);

    // Only the larger of the two sides in each direction is kept.
    d.width = (int) NFUtil.rint(Math.max(overhangX, d.getWidth()));
    d.height = (int) NFUtil.rint(Math.max(overhangY, d.getHeight()));

    return d;

  }

  /**
   * the pie label does not stay within the original rectangle, this
   * method
   * copes, by returning the pertient coordinates.
   */
  protected Point2D.Double getLabelCenter(double xc, double yc, double radx,
          double rady, double angle) {
    Point2D.Double newcenter = new Point2D.Double(0., 0.);

    double radians = Math.PI * (angle / 180.0);

    // Point on the ellipse at ratio times the radius; y is subtracted because screen y grows
    // downward.
    newcenter.x = xc + radx * Math.cos(radians) * labelRatio;
    newcenter.y = yc - rady * Math.sin(radians) * labelRatio;

    if (labelRatio > 1 &&
    // labels below the pie are moved down past the shadow
            angle > 200 && angle < 340) {
      newcenter.y += ShadowWidth;
    }

    return newcenter;
  }

  /* END LABEL OVERLAPPING HANDLING */

  protected String getLabel(double data) {

    return getLabel(data, formatType, formatStr);
  }

  protected String getLabel(double data, int type, String format) {

    // Non-positive and NaN values are labelled "NaN".
    if (data <= 0 || Double.isNaN(data)) {
      return "NaN";
    }

    // 1, 2 and 5 are the INTEGER, FLOAT and DECIMAL values of SliceFormatType; any other type,
    // including the default -1, prints the plain double.
    switch (type) {
      case 1:
      case 2:
      case 5:

        return NFUtil.formatNumericValue(data, type, format, getGroupSize(),
                getGroupSymbol(), getDecimalSymbol());
      default:
        return Double.toString(data);
    }
  }

  protected boolean labelDefined(NFLabel label) {
    return (label != null && label.getLabel() != null && label.getLabel().length() > 0);
  }

  /**
   * Whether the state slot of SliceLabel, the text of the slice label style, switches the slice
   * labels OFF. The legend keeps its entries.
   */
  protected boolean sliceLabelsOff() {
    return sliceLabel != null && "OFF".equalsIgnoreCase(sliceLabel.getLabel());
  }

  //
  // Dwell methods
  //
  // add and remove labels from the dwell
  public void removeSliceActiveLabels() {
    if (dwell == null) {
      return;
    }
    for (int i = 0; i < slices.size(); i++) {
      NFPieSlice slice = (NFPieSlice) slices.elementAt(i);
      if (slice.activeLabel != null) {
        dwell.removeLabel(slice.activeLabel);
      }
      slice.activeLabel = null;
    }
  }

  public void addSliceActiveLabels() {
    if (dwell == null) {
      return;
    }
    for (int i = 0; i < slices.size(); i++) {
      NFPieSlice slice = (NFPieSlice) slices.elementAt(i);
      // Every slice gets a label, including hidden ones.
      slice.activeLabel = createActiveLabel(i, slice.value);
      dwell.addLabel(slice.activeLabel);
    }
  }

  public void resetSliceActiveLabels() {
    if (dwell == null) {
      return;
    }
    for (int i = 0; i < slices.size(); i++) {
      NFPieSlice slice = (NFPieSlice) slices.elementAt(i);
      if (slice.activeLabel != null) {
        slice.activeLabel.reset();
      }
    }
  }

  protected void updateSelectedItemParams(NFPieSlice slice) {
    updateSelectedItemParams(slice.activeLabel, slice, slices.indexOf(slice));
  }

  protected void updateSelectedItemParams(NFActiveLabel label, int index) {
    NFPieSlice slice = null;
    // Tolerates an index past the slices; then only the legend entry is added.
    if (slices != null && index < slices.size()) {
      slice = (NFPieSlice) slices.elementAt(index);
    }
    updateSelectedItemParams(label, slice, index);
  }

  protected void updateSelectedItemParams(NFActiveLabel label, NFPieSlice slice, int index) {

    label.selectedItemParam = sliceParameter;
    label.selectedItemIndex = index;
    if (label.selectedItemLabels == null) {
      label.selectedItemLabels = new Vector();
    } else {
      label.selectedItemLabels.removeAllElements();
    }
    if (legend != null) {
      String[] selectedItemLabel = new String[2];
      selectedItemLabel[0] = "LegendLabel";
      selectedItemLabel[1] = legend.getLegendLabel(index);
      label.selectedItemLabels.addElement(selectedItemLabel);
    }

    if (slice != null) {
      if (slice.text != null) {
        String[] selectedItemLabel = new String[2];
        selectedItemLabel[0] = "SliceLabel";
        selectedItemLabel[1] = slice.text;
        label.selectedItemLabels.addElement(selectedItemLabel);
      }
    }

  }

  public void clearDiscardedLabels() {
    hasDiscardedLabels = false;
    discardedLabelVector.removeAllElements();
  }

  protected void defineCommonParams() {

    /*
     * We define elements that are common for all pie charts. Note: If a
     * parameter can be defined for any other chart type (such as "Side"
     * for bar charts), then you should define that parameter in all
     * those chart types. The parameter may change functionality among
     * the different chart types though.
     */
    param.defineNumber("LabelPos", new Double(LABEL_POS_DEFAULT));
    param.defineNumber("Pie3DDepth", new Integer(PIE_3D_DEFAULT));
    param.defineString("ActiveLabelsEnabled", "ON");

    Hashtable formatTypes;

    // Handle slice label formatting
    formatTypes = new Hashtable();
    formatTypes.put("FLOAT", new Integer(2));
    formatTypes.put("INTEGER", new Integer(1));
    formatTypes.put("DECIMAL", new Integer(5));

    Vector format = new Vector();
    // The default format type 2 is FLOAT.
    format.addElement(param.defineSymbol("SliceFormatType", formatTypes, new Integer(2)));
    format.addElement(param.defineString("SliceFormatStr", null));
    param.defineTuple("SliceFormat", format);

    param.defineLine("SliceBorder");

    Hashtable labelStyles = new Hashtable();

    labelStyles.put("EXTERIOR", new Integer(EXTERIOR));
    labelStyles.put("RADIAL", new Integer(RADIAL));
    labelStyles.put("NONE", new Integer(NONE));
    param.defineSymbol("SliceLabelStyle", labelStyles, new Integer(EXTERIOR));

    // pie content parameters

    Hashtable contents = new Hashtable();
    contents.put("PERCENTAGE", new Integer(PERCENTAGE));
    contents.put("PERCENTAGE_INT", new Integer(PERCENTAGE_INT));
    contents.put("PERCENTAGE_FLOAT", new Integer(PERCENTAGE_FLOAT));
    contents.put("DATA", new Integer(DATA));
    contents.put("LABEL", new Integer(LABEL));

    param.defineVector("SliceLabelContent",
            // DATA is default for the vector.
            param.defineSymbol("Content", contents, new Integer(DATA)));

    param.defineString("SliceLabelContentDelimiter", new String("\n"));

    Hashtable sliceSort = new Hashtable();
    sliceSort.put("ON", new Integer(ON));
    sliceSort.put("OFF", new Integer(OFF));
    param.defineSymbol("SliceSort", sliceSort, new Integer(ON));

    param.defineLine("SliceLabelLine");
    param.defineLabel("SliceLabel");
    param.defineRegion("SliceLabelBox");
    Hashtable pieSquare = new Hashtable();
    pieSquare.put("ON", new Integer(ON));
    pieSquare.put("OFF", new Integer(OFF));
    param.defineSymbol("PieSquare", pieSquare, new Integer(PIE_SQUARE_DEFAULT));
    NFPatternFill.definePatternFillParam(param, "SliceFillPattern");

    Vector pieSize = new Vector();
    pieSize.addElement(param.defineNumber("PieSizeMinWidth", null));
    pieSize.addElement(param.defineNumber("PieSizeMinHeight", null));
    pieSize.addElement(param.defineNumber("PieSizeMaxWidth", null));
    pieSize.addElement(param.defineNumber("PieSizeMaxHeight", null));
    param.defineTuple("PieSize", pieSize);
  }

  protected void loadCommonParams() throws Exception {

    if (param.changed("LabelPos")) {
      graphChanged = true;
      setLabelPos(NFUtil.getNumber(param.get("LabelPos"), LABEL_POS_DEFAULT));
    }

    if (param.changed("SliceLabelStyle")) {
      graphChanged = true;
      labelStyle = NFUtil.getNumber(param.get("SliceLabelStyle"), LABEL_STYLE_DEFAULT);
    }

    if (param.changed("Pie3DDepth")) {
      graphChanged = true;
      pie3D = NFUtil.getNumber(param.get("Pie3DDepth"), PIE_3D_DEFAULT);
    }

    if (param.changed("PieSquare")) {
      graphChanged = true;
      setSquare = NFUtil.getNumber(param.get("PieSquare"), PIE_SQUARE_DEFAULT) == ON;
    }

    if (param.changed("SliceBorder")) {
      graphChanged = true;
      Vector borderTuple = (Vector) param.get("SliceBorder");
      borderLine = NFLine.loadParams(param, borderTuple);
      if (borderLine != null) {
        NFArrow arrow = new NFArrow();
        arrow.setStyle(4);
        arrow.setWidth(borderLine.getThickness());
        borderLine.setArrows(null, arrow);
      }
    }

    // PIE CONTENT a list of content, in order of importance
    if (param.changed("SliceLabelContent")) {
      graphChanged = true;
      legendChanged = true;
      contentVector = (Vector) param.get("SliceLabelContent");
    }

    if (param.changed("SliceLabelContentDelimiter")) {
      graphChanged = true;
      labelContentDelimiter = NFUtil.getString(param.get("SliceLabelContentDelimiter"),
              LABEL_CONTENT_DELIMITER_DEFAULT);
    }

    if (param.changed("SliceLabelLine")) {
      graphChanged = true;
      Vector lineTuple = (Vector) param.get("SliceLabelLine");
      sliceLabelLine = NFLine.loadParams(param, lineTuple);
      // Leader lines take the slice colour when there is no line or the line has no colour.
      if (sliceLabelLine == null
              || (sliceLabelLine != null && sliceLabelLine.getColor() == null)) {
        useColoredLines = true;
      } else {
        useColoredLines = false;
      }
    }

    if (param.changed("PieSize")) {
      graphChanged = true;
      loadSizeParams("PieSize", pieMinSize, pieMaxSize);
    }

  }

  public void setLabelPos(double percent) {
    labelRatio = percent;
  }

  public void setAngle(int angle) { // for offsetting entire pie
    // chart by any angleIncrement.

    angleOffset = angle;
    // Normalises to [0, 360). Example: -30 becomes 330.
    while (angleOffset < 0) {
      angleOffset += 360;
    }
    while (angleOffset >= 360) {
      angleOffset -= 360;
    }
  }

  protected void setSlicePos(Vector data) {
    if (data != null) {
      for (int i = 0; i < slices.size(); i++) {
        NFPieSlice slice = (NFPieSlice) slices.elementAt(i);
        if (i < data.size()) {
          Number tempnum = (Number) data.elementAt(i);
          if (tempnum == null || Double.isNaN(tempnum.doubleValue())) {
            continue;
          }
          // Null or NaN entries keep the old offset; negative values become 0.
          slice.offset = tempnum.doubleValue();
          if (slice.offset < 0) {
            slice.offset = 0;
          }
          // Values above 2 are read as percentages. Example: 10 becomes 0.1 of the pie width.
          if (slice.offset > 2) {
            slice.offset /= 100;
          }
        }
      }
    }
  }

  protected void loadSliceLabel() throws NFParamException {
    if (param.changed("SliceLabel") || param.changed("SliceLabelBox")) {
      graphChanged = true;
      legendChanged = true;
      Vector labelTuple = (Vector) param.get("SliceLabel");
      Vector boxTuple = (Vector) param.get("SliceLabelBox");
      if (labelTuple != null) {
        sliceLabel = NFLabel.loadParams(param, labelTuple);
        NFRegion region = NFRegion.loadParams(param, boxTuple);
        if (region != null) {
          if (region.getColor() == null) {
            useColoredLabels = true;
          } else {
            useColoredLabels = false;
          }

        }
        sliceLabel.setRegion(region);

        for (int i = 0; i < slices.size(); i++) {
          NFPieSlice slice = (NFPieSlice) slices.elementAt(i);
          // Each slice gets its own NFLabel built from sliceLabel.
          slice.label = new NFLabel(sliceLabel);
        }
      }
    }
  }

  protected void loadSliceFormat() throws NFParamException {
    if (param.changed("SliceFormat")) {
      graphChanged = true;
      legendChanged = true;
      Vector format = (Vector) param.get("SliceFormat");
      formatType = NFUtil.getNumber(format, 0, FORMAT_TYPE_DEFAULT);
      formatStr = NFUtil.getString(format, 1, FORMAT_STR_DEFAULT);

    }
  }

  protected void loadActiveLabels() throws NFParamException {
    if (param.changed("ActiveLabels")) {
      graphChanged = true;
      legendChanged = true;
      setActiveLabels(NFActiveLabel.loadAllParams(param, "ActiveLabels"));
    }
  }

  protected void loadActiveLabelsEnabled() throws NFParamException {
    if (param.changed("ActiveLabelsEnabled")) {
      graphChanged = true;
      legendChanged = true;
      activeLabelsEnabled = NFUtil.getString(param.get("ActiveLabelsEnabled"), "ON").equals(
              "ON");
    }
  }

  protected void setActiveLabels(Vector v) {
    this.activeLabels = v;

    // an active label with its own text keeps it; others get the
    // slice value as label.
    for (int i = 0; i < activeLabels.size(); i++) {
      NFActiveLabel al = (NFActiveLabel) activeLabels.elementAt(i);
      if (al.label == null || al.label.length() == 0) {
        al.autoLabel = false;
      } else {
        al.autoLabel = true;
      }
    }
  }

  protected void setSliceLabels(Vector v) {
    NFPieSlice slice;

    if (v != null && v.size() > 0) {
      for (int i = 0; i < v.size(); i++) {
        if (i >= slices.size()) {
          // The slice list grows to match the data.
          createHiddenSlice(i, slices);
        }
        slice = (NFPieSlice) slices.elementAt(i);
        slice.text = (String) v.elementAt(i);
        NFDebug.print(128L,
                "Just set labelstring of " + slice.text + " for " + i + "th element");
      }
    }
    // Slices past the data lose their text.
    for (int i = v == null ? 0 : v.size(); i < slices.size(); i++) {
      slice = (NFPieSlice) slices.elementAt(i);
      slice.text = "";
    }
  }

  protected void setSliceValues(Vector v) {
    NFPieSlice slice;

    sliceParameter = "SliceData";

    if (v != null && v.size() > 0) {
      for (int i = 0; i < v.size(); i++) {
        if (i >= slices.size()) {
          createHiddenSlice(i, slices);
        }
        slice = (NFPieSlice) slices.elementAt(i);
        slice.value = ((Number) (v.elementAt(i))).doubleValue();
        // When active labels are disabled, the slice's label is also taken out of the dwell.
        if (activeLabelsEnabled) {
          slice.activeLabel = createActiveLabel(i, slice.value);
        } else {
          if (dwell != null && slice.activeLabel != null) {
            dwell.removeLabel(slice.activeLabel);
          }
          slice.activeLabel = null;
        }
        if (dwell != null && slice.activeLabel != null) {
          dwell.addLabel(slice.activeLabel);
        }
      }
    }
    for (int i = v == null ? 0 : v.size(); i < slices.size(); i++) {
      slice = (NFPieSlice) slices.elementAt(i);
      // -1 hides slices past the data from all drawing.
      slice.value = -1;
    }
  }

  protected void setSliceColors(Vector v) {
    NFPieSlice slice;

    if (v != null && v.size() > 0) {
      for (int i = 0; i < v.size(); i++) {
        if (i >= slices.size()) {
          createHiddenSlice(i, slices);
        }
        slice = (NFPieSlice) slices.elementAt(i);

        Color c = (Color) v.elementAt(i);
        if (c == null) {
          slice.color = defaultColor(i);
        } else {
          slice.color = c;
        }
      }
    }
    for (int i = v == null ? 0 : v.size(); i < slices.size(); i++) {
      slice = (NFPieSlice) slices.elementAt(i);
      slice.color = defaultColor(i);
    }
  }

  protected void loadSliceFillPattern(NFParam param, String name) throws NFParamException {

    if (param.changed(name)) {
      graphChanged = true;
      legendChanged = true;
      patterns = NFPatternFill.loadPatternFillParam(param, name);
      for (int i = 0; i < slices.size(); i++) {
        NFPieSlice slice = (NFPieSlice) slices.elementAt(i);
        // Pattern i goes to slice i; slices past the array get none.
        slice.pattern = patterns != null && i < patterns.length ? patterns[i] : null;
      }
    }
  }

  public void createHiddenSlice(int index, Vector slices) {
    NFPieSlice slice;

    slice = initSlice("slice" + index);
    // -1 keeps the slice out of layout and drawing until a value is set.
    slice.value = -1;
    slice.color = defaultColor(index);
    slice.label = new NFLabel(sliceLabel);

    slices.addElement(slice);
  }

  protected NFActiveLabel createActiveLabel(int i, double value) {
    NFActiveLabel activeLabel;

    // In select mode, each slice gets a fresh label named after its index instead of a configured
    // one.
    if (dwell != null && dwell.getSelectMode()) {
      activeLabel = new NFActiveLabel("Slice:" + i, null, null);
    } else {
      if (activeLabels != null && i < activeLabels.size()) {
        activeLabel = (NFActiveLabel) activeLabels.elementAt(i);
      } else {
        activeLabel = new NFActiveLabel();
      }
      if (activeLabel.label == null || activeLabel.label.length() == 0 ||
              !activeLabel.autoLabel) {
        activeLabel.label = getLabel(value);
      }
    }

    // update the active label information
    updateSelectedItemParams(activeLabel, i);

    return activeLabel;
  }

  protected void setPieScale(double scale) {
    for (Enumeration slicesList = this.slices.elements(); slicesList.hasMoreElements();) {
      NFPieSlice slice = (NFPieSlice) slicesList.nextElement();
      if (slice.label != null) {
        slice.label.setScale(scale);
      }
    }

    if (borderLine != null) {
      borderLine.setScale(scale);
    }

    if (sliceLabelLine != null) {
      sliceLabelLine.setScale(scale);
    }

    if (sliceLabel != null) {
      sliceLabel.setScale(scale);
    }
  }

  public void dwellChanged() {
    removeSliceActiveLabels();
    if (activeLabelsEnabled) {
      addSliceActiveLabels();
    }
  }

  public void setLegendItems() {
    Enumeration slicesList = this.slices.elements();
    if (legend != null) {
      legend.clearDataSets();
    }

    // Counts slices with a label and a value of at least 0; drawPie uses this count to decide
    // whether to lay out labels.
    labelCount = 0;
    while (slicesList.hasMoreElements()) {
      NFPieSlice slice = (NFPieSlice) slicesList.nextElement();

      // To make sure the number of slices in pie and the number of
      // rows in legend matched.
      if (labelDefined(slice.label) && slice.value >= 0
              && ! Double.isNaN(slice.value) ) {

        if (legend != null) {
          NFDataSeries ds = new NFDataSeries();
          ds.name = slice.text;
          // The legend shows the pattern's background and foreground when set.
          Color fillColor = slice.pattern != null && slice.pattern.bg != null ? slice.pattern.bg
                  : slice.color;
          Color outlineColor = slice.pattern != null && slice.pattern.fg != null ? slice.pattern.fg
                  : Color.black;
          ds.fillColor = fillColor;
          ds.outlineColor = outlineColor;
          ds.pattern = slice.pattern;
          legend.addDataSet(ds);
        }

        labelCount++;
      }
    }
  }

  // mouse dragging code
  public void handleMouseDown(Event evt, int x, int y) {
    // A meta press on a slice also starts pulling that slice out.
    if (evt.metaDown()) {
      draggedSlice = findSlice(x, y);
      if (draggedSlice != null) {
        sliceDragging = true;
        lastMouseX = x;
        lastMouseY = y;
      }
    }
    // Every press starts rotation, so a meta drag both rotates and pulls.
    dragging = true;
    dragStartAngle = angleOffset;
    lastMouseX = x;
    lastMouseY = y;
  }

  protected NFPieSlice findSlice(int x, int y) {
    NFPieSlice slice;
    int nslices = slices.size();
    for (int i = 0; i < nslices; i++) {
      slice = (NFPieSlice) slices.elementAt(i);
      if (slice.value <= 0 || Double.isNaN(slice.value)) {
        continue;
      }
      if (slice.arc != null && slice.arc.contains(x, y)) {
        return slice;
      }
    }
    return null;
  }

  boolean dragPie(int x, int y) {
    boolean dragged = false;

    if (dragging) {
      dragAngle(x, y);
      dragged = true;
    }

    if (sliceDragging) {
      dragRadius(x, y);
      dragged = true;
    }
    return dragged;
  }

  void endPieDrag(int x, int y) {
    if (dragging) {
      dragAngle(x, y);
      if (dragStartAngle != angleOffset) {
        graphicsHandler.notifyPostDrag(angleOffset, 0);
      }
      dragging = false;
    }

    if (sliceDragging) {
      dragRadius(x, y);
      graphicsHandler.notifyPostDrag(angleOffset, 0);
      sliceDragging = false;
    }
  }

  private void dragAngle(int x, int y) {
    if (x == lastMouseX && y == lastMouseY) {
      return;
    }
    // atan2 of (dx, dy) measured from the downward axis grows counterclockwise on screen, the same
    // direction as the slice angles.
    double oldAngle = Math.atan2(lastMouseX - centerX, lastMouseY - centerY);
    double newAngle = Math.atan2(x - centerX, y - centerY);
    double dr = newAngle - oldAngle;
    double ddeg = dr / (2 * Math.PI) * 360;

    // prevent very small drags if user accidentally moves mouse.
    if (ddeg > 4 || ddeg < -4) {
      // The last position is kept until the turn exceeds 4 degrees, so slow drags still add up.
      if (!rotatePie(ddeg)) {
        return;
      }
      lastMouseX = x;
      lastMouseY = y;
    }
  }

  private boolean rotatePie(double ddeg) {
    double newAngle = angleOffset + ddeg;
    while (newAngle < 0) {
      newAngle += 360;
    }
    while (newAngle >= 360) {
      newAngle -= 360;
    }
    // The handler may veto the rotation.
    if (graphicsHandler.abortPreDrag(angleOffset, 0, newAngle, 0)) {
      return false;
    }
    angleOffset = newAngle;
    graphicsHandler.display(true);
    return true;
  }

  private void dragRadius(int x, int y) {
    if (x == lastMouseX && y == lastMouseY) {
      return;
    }
    double lastDx = lastMouseX - centerX;
    double lastDy = lastMouseY - centerY;
    double lastRadius = Math.sqrt(lastDx * lastDx + lastDy * lastDy);
    double dx = x - centerX;
    double dy = y - centerY;
    double radius = Math.sqrt(dx * dx + dy * dy);
    double dr = radius - lastRadius;
    // prevent very small drags if user accidentally moves mouse.
    if (dr < 4 && dr > -4) {
      return;
    }

    // The pull only applies while the pointer stays inside the dragged slice.
    if (draggedSlice != null && draggedSlice.arc != null && draggedSlice.arc.contains(x, y)) {
      if (graphicsHandler.abortPreDrag(angleOffset, 0, angleOffset, 0)) {
        return;
      }
      dx = draggedSlice.center.x - centerX;
      dy = draggedSlice.center.y - centerY;
      double oldRadius = Math.sqrt(dx * dx + dy * dy);
      // The offset scales with the slice centre's distance from the pie centre. Example: 20 px out
      // and dragged 10 px further scales the offset by 1.5.
      if (draggedSlice.offset > 0 && oldRadius > 0) {
        draggedSlice.offset *= (oldRadius + dr) / (oldRadius);
      } else {
        // A slice that is not pulled out yet (its centre may still lie half a pixel from the pie
        // centre) starts from the drag. Example: 10 px of drag on a 200 px pie gives 0.05.
        draggedSlice.offset = dr / draggedSlice.bounds.width;
      }
      if (draggedSlice.offset < 0) {
        draggedSlice.offset = 0;
      }
      graphicsHandler.display(true);
      lastMouseX = x;
      lastMouseY = y;
    } else {
      lastMouseX = x;
      lastMouseY = y;
    }
  }

  private void adjustSliceOffsets(double dr) {
    NFPieSlice slice;
    int nslices = slices.size();
    for (int i = 0; i < nslices; i++) {
      slice = (NFPieSlice) slices.elementAt(i);
      if (slice.value <= 0 || Double.isNaN(slice.value)) {
        continue;
      }
      // Moves every drawn slice by the same fraction of the pie width, not below 0.
      slice.offset += dr;
      if (slice.offset < 0) {
        slice.offset = 0;
      }
    }
    graphicsHandler.notifyPostDrag(angleOffset, 0);
    graphicsHandler.display(true);
  }

  public boolean keyDown(Event evt, int key) {
    switch (key) {
      case Event.PGUP:
        // Page keys move all slices by 0.1 of the width; arrow keys rotate by 5 degrees, or 30
        // with shift.
        adjustSliceOffsets(.1);
        break;
      case Event.PGDN:
        adjustSliceOffsets(-.1);
        break;
      case Event.UP:
      case Event.LEFT:
        rotatePie(evt.shiftDown() ? 30 : 5);
        break;
      case Event.DOWN:
      case Event.RIGHT:
        rotatePie(evt.shiftDown() ? -30 : -5);
        break;
      default:
        return super.keyDown(evt, key);
    }
    return false;
  }

  protected void setGraphicsHandler(JGraph gh) {
    // In the constructor this is the chart itself; legend, dwell, colour table and number symbols
    // come from the handler.
    graphicsHandler = gh;
    legend = gh.legend;
    dwell = gh.dwell;
    colorTable = gh.colorTable;
    groupSize = gh.getGroupSize();
    groupSymbol = gh.getGroupSymbol();
    decSymbol = gh.getDecimalSymbol();
  }

  /**
   * Stores in side.angle the distance from 12 o'clock, from 0 to 180, and keeps the list
   * ascending. Example: 90 gives 0, 180 gives 90, 300 gives 150.
   */
  private void insertSideByAngle(Vector list, NFPieSide side, double angle) {
    // adjust angle so that 0 is up and numbering goes counterclockwise
    // all around the pie.
    if (angle < 90) {
      side.angle = 90 - angle;
    } else if (angle >= 90 && angle <= 270) {
      side.angle = angle - 90;
    } else {
      side.angle = 180 - (angle - 270);
    }
    int i;
    for (i = 0; i < list.size(); i++) {
      NFPieSide checkSide = (NFPieSide) list.elementAt(i);
      if (side.angle < checkSide.angle) {
        list.insertElementAt(side, i);
        return;
      }
    }
    list.addElement(side);
  }

  /**
   * Orders by anchor y, top first; ties go by middle angle. Never returns 0, not even for the same
   * slice.
   */
  public int compare(Object o1, Object o2) {
    // should only get called from the Qsort.
    NFPieSlice label1, label2;

    label1 = (NFPieSlice) o1;
    label2 = (NFPieSlice) o2;

    if (label1.labelAnchor.y > label2.labelAnchor.y) {
      return 1;
    }

    if (label1.labelAnchor.y < label2.labelAnchor.y) {
      return -1;
    }

    double label1Angle = label1.startAngle + label1.sweepAngle / 2;
    double label2Angle = label2.startAngle + label2.sweepAngle / 2;

    if (label1Angle > 360) {
      label1Angle -= 360;
    }
    if (label2Angle > 360) {
      label2Angle -= 360;
    }

    if (label1Angle > 90 && label1Angle <= 270) { // left side
      return label1Angle > label2Angle ? 1 : -1;
    } else if (label1Angle >= 0 && label2Angle >= 0) { // right side 0-
                                 // 90/270-360
      return label1Angle > label2Angle ? -1 : 1;
    } else if (label1Angle >= 270 && label2Angle >= 270) {
      return label1Angle > label2Angle ? 1 : -1;
    }
    if (label1Angle > 0) {
      return -1; // the y axis points down.
    }
    return 1;

  }

}
