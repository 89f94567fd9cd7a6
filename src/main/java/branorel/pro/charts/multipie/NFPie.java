package branorel.pro.charts.multipie;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;

/**
 *  This class stores information about a pie chart.  This information
 *  includes positioning and colors.
 *
 */
public class NFPie
    extends NFBaseClass
{
    //-----------------
    //-- Public Static Data
    //-----------------

        /**
         *  The default angle of the title placement.
         */
        public static final int DEFAULT_ANGLE = -1;

    //-----------------
    //-- State Data
    //-----------------

        /**
         *  The title object for this pie.
         */
        private NFPieTitle title = null;

        /**
         *  The background for this pie.
         */
        private NFRegion background = null;

        /**
         *  The relative angle for this pie.
         */
        private int angle = DEFAULT_ANGLE;

    //-----------------
    //-- Modified Data
    //-----------------

        /**
         *  We need to keep track of the angle and background because the
         *  pie series will send all of the pies to the backend.  The background
         *  and angle information should be sent only if the developer sets it.
         *  We let the title do it's own handling.
         */
        private boolean angleModified = false;

        /**
         *  Determines if the background has been set.  Used internally when
         *  creating this object or when the pie series cdl is generated.
         */
        private boolean backgroundModified = false;


    //-----------------
    //-- Class Methods
    //-----------------

        /**
         *  Default constructor for this class.
         */
        public NFPie()
        {
        }


        /**
         *  Creates a pie with the given title text.
         */
        public NFPie(String title)
        {
            // Label and region start as null.
            this(title, null, null);
        }

        /**
         *  Creates a pie with the given title text, label and region.
         *  @param  title   The title as a string
         */
        public NFPie(String title, NFModalLabel label, NFRegion region)
        {
            setTitle(title, label, region);
        }

        /**
         *  Another title constructor this class
         *  @param  title   The name of the pie
         */
        public NFPie(NFPieTitle title)
        {
            setTitle(title);
        }

        /**
         *  Sets the angle for this pie.
         */
        public NFPie(int angle)
        {
            setAngle(angle);
        }


        /**
         *  Sets the title of this pie.
         */
        public void setTitle(String title, NFModalLabel label, NFRegion region)
        {
            // An existing title object is reused and changed in place, so anyone holding the
            // NFPieTitle from getTitle sees the new text, label and region.
            if (this.title == null)
            {
                this.title = new NFPieTitle();
            }

            this.title.setText(title);
            this.title.setLabel(label);
            this.title.setRegion(region);
        }


        /**
         *  Sets the title of this pie.  A null title is replaced by an
         *  empty one.
         */
        public void setTitle(NFPieTitle title)
        {
            // After this call the title is never null. The default constructor, however, leaves it
            // null until a title is set.
            this.title = title;
            if (this.title == null)
            {
                this.title = new NFPieTitle();
            }
        }


        /**
         *  Returns the title of this pie.
         */
        public NFPieTitle getTitle()
        {
            return title;
        }


        /**
         *  Sets the angle of the title.
         */
        public void setAngle(int angle)
        {
            // Clamped to 0..359, so -30 becomes 0 and 400 becomes 359. Once set, the angle can
            // never return to DEFAULT_ANGLE.
            if (angle < 0 )
            {
                angle = 0;
            }
            else if (angle > 359)
            {
                angle = 359;
            }

            this.angle = angle;
            // Marks the angle as set by the developer. Per the field note, the pie series sends
            // the angle only in that case.
            setAngleModified(true);
        }


        /**
         *  Returns the angle for this pie.
         */
        public int getAngle()
        {
            return angle;
        }

        /**
         *  Returns true if the angle for this pie was modified, or false
         *  otherwise. This method is used internally and wouldn't be
         *  called unless you are implementing a new class.
         *  @return  True if the angle was modified, false otherwise.
         */
        public boolean getAngleModified()
        {
            return angleModified;
        }

        /**
         *  Sets the angle modified flag.  This method is used internally and
         *  wouldn't be called unless you are implementing a new class.
         */
        public void setAngleModified(boolean angleModified)
        {
            this.angleModified = angleModified;
        }


        /**
         *  Sets the background for this pie.
         */
        public void setBackground(NFRegion background)
        {
            this.background = background;
            // The flag is set even when the new background is null.
            setBackgroundModified(true);
        }


        /**
         *  Returns the background for this pie.
         */
        public NFRegion getBackground()
        {
            return background;
        }


        /**
         *  Returns true if the background for this pie was modified,
         *  or false otherwise. This method is used internally.
         */
        public boolean getBackgroundModified()
        {
            return backgroundModified;
        }


        /**
         *  Sets the background modified flag.  This method is used internally
         *  and wouldn't be called unless you are implementing a new class.
         */
        public void setBackgroundModified(boolean modified)
        {
            backgroundModified = modified;
        }


        /**
         *  Makes a clone of the object.
         */
        public synchronized Object clone()
            throws CloneNotSupportedException
        {
            // super.clone copies the fields shallowly. Title and background are then cloned, so
            // the copy does not share those objects with the original.
            NFPie pie = (NFPie) super.clone();

            if (title != null)
            {
                pie.setTitle((NFPieTitle) title.clone());
            }

            if (background != null)
            {
                // setBackground also sets backgroundModified on the copy, whatever the original's
                // flag was.
                pie.setBackground((NFRegion) background.clone());
            }

            return pie;
        }

}  //- End NFPie
