package branorel.pro.charts.multipie;

import java.util.Hashtable;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFCDLGenerator;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 *  This class stores the information about the multi piechart's pie layout.  The
 *  information be layed out in either rows or columns.  The user can set the
 *  number or rows or columns and the chart will fill in the missing value to
 *  fill up the space.
 */
public class NFPieLayout
    extends NFBaseClass
    implements NFCDLGenerator
{
    //-----------------
    //-- Public Static Data
    //-----------------

        public static final int HORIZONTAL = 2;

        /**
         * Direction constants. Direction, rows and columns all use -1 to mean "not set", which
         * getCDL writes as an empty slot.
         */
        public static final int VERTICAL   = 1;


    //-----------------
    //-- Default Modal Data
    //-----------------

        /**
         *  The default layout direction.
         */
        public static final int DEFAULT_LAYOUT_DIRECTION = -1;

        /**
         *  The default number of rows.
         */
        public static final int DEFAULT_NUM_ROWS = -1;

        /**
         *  The default number of columns.
         */
        public static final int DEFAULT_NUM_COLUMNS = -1;


    //-----------------
    //-- Maps.
    //-----------------

        /**
         *  A map that contains the layout direction and their associated strings.
         */
        public static Hashtable layoutDirectionMap = null;

        //- Static constructor
        static
        {
            layoutDirectionMap = new Hashtable();
            layoutDirectionMap.put("HORIZONTAL", new Integer(HORIZONTAL));
            layoutDirectionMap.put("VERTICAL", new Integer(VERTICAL));

            layoutDirectionMap.put(new Integer(HORIZONTAL), "HORIZONTAL");
            layoutDirectionMap.put(new Integer(VERTICAL), "VERTICAL");
        }


    //-----------------
    //-- State Data
    //-----------------
        /**
         *  The layout direction.
         */
        private int layoutDirection = DEFAULT_LAYOUT_DIRECTION;

        /**
         *  The number of rows.
         */
        private int numRows = DEFAULT_NUM_ROWS;

        /**
         *  The number of columns.
         */
        private int numColumns = DEFAULT_NUM_COLUMNS;



    //---------------------------------------
    //-- Constructors
    //---------------------------------------
        /**
         *  Default constructor for this class.
         */
        public NFPieLayout()
        {
        }


        /**
         *  Sets the layout direction.
         */
        public NFPieLayout(int layoutDirection)
        {
            setLayoutDirection(layoutDirection);
        }

        /**
         *  Sets the number of rows and columns.
         */
        public NFPieLayout(int numRows, int numColumns)
        {
            setNumRows(numRows);
            setNumColumns(numColumns);
        }


        /**
         *  Sets the layout direction, the number of rows and columns.
         */
        public NFPieLayout(int layoutDirection, int numRows, int numColumns)
        {
            setLayoutDirection(layoutDirection);
            setNumRows(numRows);
            setNumColumns(numColumns);
        }

    //---------------------------------------
    //-- Set/Get Methods
    //---------------------------------------

         /**
         *  Returns the pie layout's direction.
         */
        public int getLayoutDirection()
        {
            return layoutDirection;
        }


        /**
         *  Sets the layout direction.  DEFAULT_LAYOUT_DIRECTION is accepted
         *  without verification.
         */
        public void setLayoutDirection(int layoutDirection)
        {
            // The -1 default skips the check so a layout can be returned to unset. Other values
            // are checked against the map by NFProUtil.verifyConstant.
            if (layoutDirection != DEFAULT_LAYOUT_DIRECTION)
            {
                NFProUtil.verifyConstant(layoutDirectionMap, layoutDirection, "Layout Direction");
            }

            this.layoutDirection = layoutDirection;
            setModified(true);
        }


        /**
         *  Returns the number of rows.
         */
        public int getNumRows()
        {
            return numRows;
        }


        /**
         *  Sets the number of rows.
         */
        public void setNumRows(int row)
        {
            // Zero or negative counts become -1 (unset), so 0 rows is stored the same as never
            // setting rows.
            if (row <= 0)
            {
                row = DEFAULT_NUM_ROWS;
            }

            numRows = row;
            setModified(true);
        }


        /**
         *  Returns the number of columns.
         */
        public int getNumColumns()
        {
            return numColumns;
        }


        /**
         *  Sets the number of columns.
         */
        public void setNumColumns(int column)
        {
            // Same rule as rows: 0 or less is stored as -1.
            if (column <= 0)
            {
                column = DEFAULT_NUM_COLUMNS;
            }

            numColumns = column;
            setModified(true);
        }


    //---------------------------------------
    //-- CDL Methods
    //---------------------------------------

        /**
         *  Returns the pie layout's CDL string.
         */
        public String getCDL()
        {
            StringBuffer sb = new StringBuffer();
            getCDL(sb, true);
            return (sb.toString());
        }


        /**
         *  Appends the pie layout's CDL string to the buffer passed in.
         */
        public void getCDL(StringBuffer sb, boolean includeStringFlag)
        {
            // With the flag set the result is wrapped in parentheses, which is how the multi
            // piechart writes PieLayout.
            if (includeStringFlag)
            {
                sb.append("(");
            }

            // layoutDirection
            if (getLayoutDirection() != DEFAULT_LAYOUT_DIRECTION)
            {
                // Example: HORIZONTAL with 2 rows and unset columns gives "(HORIZONTAL,2,)". An
                // all-default layout gives "(,,)".
                String s = (String) layoutDirectionMap.get(new Integer(getLayoutDirection()));
                if (s != null)
                {
                    sb.append(s + "");
                }
            }
            
            // numRows
            sb.append(",");
            // The commas are written even for empty slots, so each value keeps its position for
            // setCDL.
            if (getNumRows() != DEFAULT_NUM_ROWS)
            {
                sb.append(getNumRows() + "");
            }
            
            // numColumns
            sb.append(",");
            if (getNumColumns() != DEFAULT_NUM_COLUMNS)
            {
                sb.append(getNumColumns() + "");
            }


            if (includeStringFlag)
            {
                sb.append(")");
            }
        }

        /**
         *  Returns the pie layout's CDL string.
         */
        public String toString()
        {
            return getCDL();
        }

        /**
         *  This method is used to set the modal information from CDL.
         *  This information should not be set be the developer.  Use
         *  the provided modal methods instead.
         *
         *  @param  cdl The layout's CDL information that was stored
         *              in a pie chart's chart data.
         */
        public void setCDL(String cdl)
        {
            // A null string leaves every field unchanged.
            if (cdl == null)
            {
                return;
            }

            setCDL(NFProUtil.getAttributeArray(cdl), 0);
        }


        /**
         *  This method is used to set the modal information from CDL.
         *  This information should not be set be the developer.  Use
         *  the provided modal methods instead.
         *
         *  @param  attributes  The layout's attributes that were stored
         *                      in a pie chart's chart data.
         *  @param  index       The index in the attributes passed in.
         */
        public int setCDL(String[] attributes, int index)
        {
            // Reads three positions starting at index: direction, rows, columns. Each is parsed in
            // its own try, so one bad value does not stop the others.
            try
            {
                // layoutDirection
                if (attributes.length > index && notANull(attributes[index]))
                {
                    try
                    {
                        // Unknown direction names are ignored and the current direction is kept.
                        Integer x = (Integer) layoutDirectionMap.get(attributes[index]);
                        if (x != null)
                        {
                            setLayoutDirection(x.intValue());
                        }
                    }
                    catch (Exception e) {};
                }

                // numRows
                index++;
                if (attributes.length > index && notANull(attributes[index]))
                {
                    try
                    {
                            // Goes through setNumRows, so "0" or "-3" is stored as -1.
                            setNumRows(Integer.parseInt(attributes[index]));
                    }
                    catch (Exception e) {};
                }

                // numColumns
                index++;
                if (attributes.length > index && notANull(attributes[index]))
                {
                    try
                    {
                            setNumColumns(Integer.parseInt(attributes[index]));
                    }
                    catch (Exception e) {};
                }

                // Returns the position after the three slots, even when the array was shorter. For
                // example, index 0 gives 3. -1 is returned only when the outer try catches a
                // failure.
                index++;
            }
            catch (Exception e)
            {
                NFDebug.exception("setCDL ", e);
                return (-1);
            }

            return (index);
        }



}  //- End NFPieLayout
