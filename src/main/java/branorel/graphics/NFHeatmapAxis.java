/*
 * Draws tic labels along an axis, placing each one midway between a tic and its neighbouring tic.
 * defaultAxis builds one of four preset sides and pairs a type name with a tic position code.
 * drawTicLabels reads both: the type sets the orientation and which side of the line the labels
 * fall on, and the tic position code decides which edges of the label bounding box can grow. When
 * a rectangle is passed in, it is widened to enclose the labels and written back to the caller.
 */
package branorel.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class NFHeatmapAxis extends NFAxis
{

  public NFHeatmapAxis(int fixedx, int starty, int endx, int endy)
  {
    super(fixedx, starty, endx, endy);
  }

/**
 * Create a specific default NFAxis. The axis position is given by the
 * String argument. Acceptable values start with: Top, Bottom, Left and Right.
 * Any other value will default to 'Right'.
 */
  public static NFAxis defaultAxis(String which)
  {
    NFAxis axis;
    // The type is the side's name, which drawTicLabels matches against left, right and top,
    // ignoring case.
    if(which.startsWith("Top") == true)    {
      // Horizontal axes span (0,0) to (100,0) and vertical ones span (0,0) to (0,100).
      axis = new NFHeatmapAxis(0, 0, 100, 0);
      // Tic position codes 1, 4, 2 and 3 (Top, Bottom, Left, Right) select the matching case in
      // the bounding-box switch of drawTicLabels.
      axis.setTicPosition(1);
      axis.setType("Top");
    }
    else if(which.startsWith("Bottom") == true)    {
      axis = new NFHeatmapAxis(0, 0, 100, 0);
      axis.setTicPosition(4);
      axis.setType("Bottom");
    }
    else if(which.startsWith("Left") == true)    {
      axis = new NFHeatmapAxis(0, 0, 0, 100);
      axis.setTicPosition(2);
      axis.setType("Left");
    }
    else    {
      // The prefix match is case-sensitive, so an input such as "top" also ends up here, and a
      // null argument throws NullPointerException.
      axis = new NFHeatmapAxis(0, 0, 0, 100);
      axis.setTicPosition(3);
      axis.setType("Right");
    }
    return axis;
  }

  public void setLineWidth(int newWidth)
  {
    // drawTicLabels adds this gap between the axis line and each label.
    lineWidth = newWidth;
  }


  protected void drawTicLabels(Graphics g, boolean draw, Rectangle rectToFill, NFRegionBorder rb)
  {
    // The following variables track the bounding box needed by the
    //   labels and pass it back to the caller.
    int minX = 0;
    int minY = 0;
    int maxX = 0;
    int maxY = 0;
    // Starting from the caller's rectangle means the box can only grow.
    if(rectToFill != null)    {
      minX = rectToFill.x;
      maxX = rectToFill.x + rectToFill.width;
      minY = rectToFill.y;
      maxY = rectToFill.y + rectToFill.height;
    }

    Point unadjusted = new Point(0, 0);
    Point nextPt = new Point(0, 0);
    Dimension d      = new Dimension(0, 0);
    int i;
    int position  = 0;
    int nextCount = 0;
    // The loop produces one label per gap between tics, so it runs size minus one times, and a
    // list with fewer than two entries draws nothing.
    for(i = 0; i < ticSpacing.size() - 1; i++)    {
      if(getType().equalsIgnoreCase("left") || getType().equalsIgnoreCase("right"))      {
        // Vertical axes walk backwards. With 5 tics they use positions 4,3,2,1 with neighbours
        // 3,2,1,0, while horizontal axes use 0 to 3 with neighbours 1 to 4.
        position  = (ticSpacing.size() - 1) - i;
        nextCount = position - 1;
      }
      else      {
        position  = i;
        nextCount = position + 1;
      }

      // Get the next label to print
      String labelToPrint = getNthLabel(position);
      ticLabel.setLabel(labelToPrint);
      d = ticLabel.getBounds(g, d, rb);
      int spacing;

      // Center the label between this tic and the next one
      unadjusted = getNthPoint(position);
      nextPt     = getNthPoint(nextCount);
      if(getType().equalsIgnoreCase("left") || getType().equalsIgnoreCase("right"))      {
        spacing      = Math.abs(nextPt.y - unadjusted.y);
        // For a tic at y=100, the next tic at y=140 and a label height of 10, spacing is 40 and y
        // becomes 100+5+15=120, the midpoint, because the bounds code treats this point as the
        // label's center.
        unadjusted.y = unadjusted.y + d.height / 2 + (spacing - d.height) / 2;
        if(getType().equalsIgnoreCase("left"))        {
          // The label moves outward by half its width plus the line width, and right-side labels
          // move one pixel further.
          unadjusted.x = unadjusted.x - d.width / 2 - lineWidth;
        }
        else        {
          unadjusted.x = unadjusted.x + d.width / 2 + lineWidth + 1;
        }
      }
      else      {
        spacing      = Math.abs(nextPt.x - unadjusted.x);
        unadjusted.x = unadjusted.x + d.width / 2 + (spacing - d.width) / 2;
        if(getType().equalsIgnoreCase("top"))        {
          unadjusted.y = unadjusted.y - d.height / 2 - lineWidth;
        }
        else        {
          unadjusted.y = unadjusted.y + d.height / 2 + lineWidth;
        }
      }

      // Bounds are still measured when draw is false, so callers can size the labels without drawing
      // them.
      if(draw == true && ticVisible(unadjusted) == true)      {
        ticLabel.draw(g, unadjusted.x, unadjusted.y);
      }

      if(rectToFill != null)      {
        int halfsx = d.width / 2;
        int halfsy = d.height / 2;
        // Each case extends only the edges that face away from the axis, plus both ends along it.
        switch(ticPosition)        {
          case 1:      {
            if(unadjusted.x - halfsx < minX)              {
              minX = unadjusted.x - halfsx;
            }
            if(unadjusted.x + halfsx > maxX)              {
              maxX = unadjusted.x + halfsx;
            }
            if(unadjusted.y - halfsy < minY)              {
              minY = unadjusted.y - halfsy;
            }
            break;
          }
          case 2:      {
            if(unadjusted.x - halfsx < minX)              {
              minX = unadjusted.x - halfsx;
            }
            if(unadjusted.y - halfsy < minY)              {
              minY = unadjusted.y - halfsy;
            }
            if(unadjusted.y + halfsy > maxY)              {
              maxY = unadjusted.y + halfsy;
            }
            break;
          }
          case 3:      {
            if(unadjusted.x + halfsx > maxX)              {
              maxX = unadjusted.x + halfsx;
            }
            if(unadjusted.y - halfsy < minY)              {
              minY = unadjusted.y - halfsy;
            }
            if(unadjusted.y + halfsy > maxY)              {
              maxY = unadjusted.y + halfsy;
            }
            break;
          }
          case 4:      {
            if(unadjusted.x - halfsx < minX)              {
              minX = unadjusted.x - halfsx;
            }
            if(unadjusted.x + halfsx > maxX)              {
              maxX = unadjusted.x + halfsx;
            }
            if(unadjusted.y + halfsy > maxY)              {
              maxY = unadjusted.y + halfsy;
            }
            break;
          }
          default:      {}        // by-pass unknown types
        }
      }
    }
    // The grown box overwrites the caller's rectangle in place.
    if(rectToFill != null)    {
      rectToFill.x      = minX;
      rectToFill.y      = minY;
      rectToFill.width  = maxX - minX;
      rectToFill.height = maxY - minY;
    }
  }


}
