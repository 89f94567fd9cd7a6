package branorel.pro.common;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;
import branorel.util.NFUtil;

/**
	NFTextStyle holds the text style attributes for labels and titles (font, size, color and 
	direction), as well as alignment, and font decorations. <p>
	<b>(DynaCharts Pro)</b> <br>
*/
public class NFTextStyle extends NFBaseClass implements NFCDLGenerator
{
        /** constant to indicate that the default value of ascent should be used (font metrics retrieved from the AWT) */
        public static final int NO_ASCENT = Integer.MAX_VALUE;

        /** constant to indicate that the default value of descent should be used (font metrics retrieved from the AWT) */
        public static final int NO_DESCENT = Integer.MAX_VALUE;

        /** constant to indicate that the default value of leading should be used (font metrics retrieved from the AWT) */
        public static final int NO_LEADING = Integer.MAX_VALUE;

        /** constant to indicate that the default value of maxLineAdvance should be used (font metrics retrieved from the AWT) */
        public static final int NO_MAXLINEADVANCE = Integer.MAX_VALUE;

        // keywords for CDLTokenizer
        protected static final String ASCENT_KEYWORD = "ascent";
        /** keyword for CDLTokenizer */
        protected static final String DESCENT_KEYWORD = "descent";
        /** keyword for CDLTokenizer */
        protected static final String LEADING_KEYWORD = "leading";
        /** keyword for CDLTokenizer */
        protected static final String MAXLINEADVANCE_KEYWORD = "maxlineadvance";

        /** no decoration at all */
        public static final int NO_DECORATION = 0;
        /** underline decoration */
        public static final int UNDERLINE_DECORATION = 1;
        /** overline decoration */
        public static final int OVERLINE_DECORATION = 2;
        /** strike through decoration */
        public static final int LINETHROUGH_DECORATION = 4;

        // decoration keywords
        /** used with CDLTokenizer */
        protected static final String UNDERLINE_DECORATION_KEYWORD = "underline";
        /** used with CDLTokenizer */
        protected static final String OVERLINE_DECORATION_KEYWORD = "overline";
        /** used with CDLTokenizer */
        protected static final String LINETHROUGH_DECORATION_KEYWORD = "linethrough";

        /** alignment where the text is left justified, i.e. aligned to start at the point */
        public static final int LEFT = 1;
        /** alignment where the text is right justified, i.e. aligned so the end is at the point */
        public static final int RIGHT = 0;
        /** alignment where the text is centered around the point */
        public static final int CENTER = 4;

        /**
         * Two-way table: names map to the Integer constants for parsing CDL, and the Integer
         * constants map back to names for writing it. Lookups are exact, so only upper-case names
         * such as "LEFT" are recognised.
         */
        private static Hashtable alignmentNames = null;
        static
        {
		alignmentNames = new Hashtable();
                alignmentNames.put("LEFT", new Integer(LEFT));
                alignmentNames.put("RIGHT", new Integer(RIGHT));
                alignmentNames.put("CENTER", new Integer(CENTER));
                alignmentNames.put(new Integer(LEFT), "LEFT");
                alignmentNames.put(new Integer(RIGHT), "RIGHT");
                alignmentNames.put(new Integer(CENTER), "CENTER");
        }  

        /**
         * A null field means the attribute was never set. Getters substitute a default, and getCDL
         * leaves unset attributes out so the defaults are not written back as explicit values.
         */
        private Color color = null;
        private java.awt.Font font = null;
        private Integer angle = null;
        private Integer alignment = null;
        private Integer decoration = null;
        private Integer ascent = null;
        private Integer descent = null;
        private Integer leading = null;
        private Integer maxLineAdvance = null;

        /**
        * Constructs an empty NFTextStyle
        * <br><b>(DynaCharts Pro)</b>
        */
        public NFTextStyle()
        {
        }

	/** 
	Constructs an NFTextStyle with a specified color and font. 
        * <br><b>(DynaCharts Pro)</b>
	*/
        public NFTextStyle(Color color, java.awt.Font font)
        {
                setColor(color);
                setFont(font);
        }

	/** 
	Constructs an NFTextStyle with a specified color, font, angle and alignment.
        * <br><b>(DynaCharts Pro)</b>
	*/
        public NFTextStyle(Color color, java.awt.Font font, int angle, int alignment)
        {
                setColor(color);
                setFont(font);
                setAngle(angle);
                setAlignment(alignment);
        }

	/** 
	Constructs an NFTextStyle with a specified color, font, angle, alignment, and decoration.
        * <br><b>(DynaCharts Pro)</b>
	*/
        public NFTextStyle(Color color, java.awt.Font font, int angle, int alignment, int decoration)
        {
                setColor(color);
                setFont(font);
                setAngle(angle);
                setAlignment(alignment);
                setDecoration(decoration);
        }

        /** Returns the color property */
        public java.awt.Color getColor()
        {
                return color;
        }

        /** sets the color property */
        public void setColor(java.awt.Color color)
        {
                this.color = color;
                modified = true;
        }

        /** Returns the font property */
        public java.awt.Font getFont()
        {
                return font;
        }

        /** sets the font property. <br><br><b>Note:</b> there is no default font object */ 
        public void setFont(java.awt.Font font)
        {
                this.font = font;
                modified = true;
        }

        /** Returns the angle property (0 to 359) */
        public int getAngle()
        {
                // An unset angle reads as 0, but getCDL tests the field itself, so this default is
                // never written out.
                if (angle == null)
                        return 0;
                else
                        return(angle.intValue());
        }

        /**
        * Sets the angle property. The angle property specifies what angle the text will be drawn at. <p>
        * POSSIBLE VALUES: 0 to 359 <p>
        * <br><b>Note:</b> there is no default value
	*/
        public void setAngle(int angle)
        {
                // An out-of-range angle only produces a warning; the value is stored anyway.
                if ((angle < 0) || (angle > 359))
                        NFDebug.warning("NFTextStyle.setAngle: Value " + angle + " not between 0 and 359 ");
                this.angle = new Integer(angle);
                modified = true;
        }

        /**
        * sets the NFTextStyle attributes from a CDL parameter string. <p>
        * FORMAT: (color, "font &lt;decorations&gt; &lt;metrics&gt;", fontsize, angle, alignment) <p>  
        * <br><b>(DynaCharts Pro)</b>
        */
        public void setCDL(String cdlstr)
        {
                if (cdlstr == null)
                        return;
                String values[] = NFProUtil.getAttributeArray(cdlstr);

                setCDL(values, 0);
        }

        /**
        * sets the NFTextStyle attributes from an array of CDL strings. <p>
        * FORMAT: (color, "font &lt;decorations&gt; &lt;metrics&gt;", fontsize, angle, alignment) <p>
        * offset: The offset into the array where the first element of values begins.
	*/
        public void setCDL(String values[], int offset)
        {
                // Attributes sit at fixed positions: color, font string, size, angle, alignment.
                // Any exception, such as a non-numeric size or angle, is logged and ends parsing.
                // Attributes before the failing one stay applied and later ones are skipped.
                try
                {
                        int i = offset;

                        // color
                        if (values.length > i && notANull(values[i]))
                                setColor(NFColor.get(values[i]));  // color

                        // The index advances even when a slot is empty or null, so later
                        // attributes keep their positions.
                        i++;
			
			// font name with decorations and font metrics, followed by the font size
                        if (values.length > i+1 && notANull(values[i]) && notANull(values[i+1]))
                        {
				// The font is only touched when both the font string and the size are present. The
				// extracted array holds the font name, the decoration bits, and four metrics in
				// the order ascent, descent, leading, maxLineAdvance.
				Object returnedFromExtract[] = branorel.graphics.NFLabel.extractFontDecorationAndMetrics(NFProUtil.trimQuotes(values[i]));
				// set the font
				setFont(NFUtil.getFont((String)returnedFromExtract[0], java.awt.Font.BOLD, Integer.parseInt(values[i+1])));  
				setDecoration(((Number)returnedFromExtract[1]).intValue());
				// All four metrics are stored from the extracted values, replacing any set
				// earlier.
				setAscent(((int []) returnedFromExtract[2])[0]);
				setDescent(((int []) returnedFromExtract[2])[1]);
				setLeading(((int []) returnedFromExtract[2])[2]);
				setMaxLineAdvance(((int []) returnedFromExtract[2])[3]);
			}

                        // These two steps skip the font string and size slots, whether or not they
                        // were used.
                        i++;
                        i++;

                        // angle
                        if (values.length > i && notANull(values[i]))
                                setAngle(Integer.parseInt(values[i]));

                        i++;

                        // label alignment (left, right, center)
                        if (values.length > i && notANull(values[i]))
                        {
                                // An unknown alignment name is ignored and leaves the current
                                // alignment unchanged.
                                Integer alignmentValue = (Integer)alignmentNames.get(values[i]);
                                if (alignmentValue != null)
                                        setAlignment(alignmentValue.intValue());
                        }
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDL ", e);	
		}
        }

        /**
        * returns a CDL string containing the NFTextStyle properties in CDL format.
        * <br><b>(DynaCharts Pro)</b>
        * @return CDL string
        */
	public String getCDL()
	{
		// Always wrapped in parentheses; toString returns the same text.
		StringBuffer buffer = new StringBuffer();
		getCDL(buffer, true);			
		return buffer.toString();
	}

        /**
        * returns a CDL string containing the NFTextStyle properties in CDL format.
        * @return CDL string
        */
        public String toString()
	{
		return getCDL();
	}

        /**
        * fills in a StringBuffer with a CDL string containing the NFTextStyle properties in CDL format.
        * @param buffer the buffer to fill in with the CDL representation
        * @param enclosingParen set to false if you don't want enclosing ( ) around the generated representation.
        */
        public void getCDL(StringBuffer buffer, boolean enclosingParen)
	{
		getCDL(buffer, enclosingParen, false);
	}
        /**
        * fills in a StringBuffer with a CDL string containing the NFTextStyle properties in CDL format.
        * @param buffer the buffer to fill in with the CDL representation
        * @param enclosingParen set to true if you want enclosing ( ) around the generated representation.
        * @param explictExtraAttributes set to true to always emit the separator before the alignment attribute.
        */
        public void getCDL(StringBuffer buffer, boolean enclosingParen, boolean explictExtraAttributes)
        {
		// The output order matches what setCDL reads: color, quoted font string, size, angle,
		// alignment. For example, a bold Dialog 12 font with underline, angle 0, LEFT and no color
		// gives (,"Dialog underline",12,0,LEFT).
		if (enclosingParen)
                	buffer.append("(");	

		// A null color leaves its slot empty; the comma that follows still marks the slot.
		if (getColor() != null)
                	buffer.append(NFColor.toString(getColor()));		

                // With nothing after the color and parentheses requested, only the color is
                // written. Without parentheses, three commas stand in for the font, size and angle
                // slots, plus one more when explictExtraAttributes is true. This lets a caller
                // append further attributes at their usual positions.
                if (font == null && decoration == null && angle == null && alignment == null)   // if font, decoration, angle and alignment are null then skip them
                {
			if (enclosingParen) 
                        	buffer.append(")");
			else
			{
                        	buffer.append(",,,");
				if (explictExtraAttributes)
                        		buffer.append(",");
			}
                        return;
                }

                buffer.append(",");

                // An angle set without a font or decoration leaves the font and size slots empty.
                // For example, angle 90 with no color gives (,,,90).
                if (font == null && decoration == null)
                        buffer.append(",,");
                else
                {
                        buffer.append("\"");
                                                                                                                                                                                                                            
			// The font may be null when only a decoration is set; the quoted string then holds
			// only decoration and metric keywords.
			String fontName = font == null ? null : font.getName();
                        if (fontName != null)
                                buffer.append(fontName);

                        // Style words follow the font name unless the name already contains them,
                        // ignoring case.
                        if ((font != null) && font.isItalic())
                        {
                                if (fontName.toLowerCase().trim().indexOf("italic") == -1)
                                        buffer.append(" Italic");
                        }
                        if ((font != null) && !font.isBold()) // not bold
                        {
                                if ((fontName.toLowerCase().trim().indexOf("plain") == -1))
                                        buffer.append(" Plain");
                        }

                	// add decorations
			int dec = getDecoration();
			// Decoration is a bit mask, and each set bit adds its keyword in a fixed order. For
			// example, 5 (underline plus line-through) adds " underline linethrough".
			if ((dec & NFTextStyle.UNDERLINE_DECORATION) != 0)
                    	{
                            	buffer.append(" ");
                            	buffer.append(NFTextStyle.UNDERLINE_DECORATION_KEYWORD);
 			}
			if ((dec & NFTextStyle.OVERLINE_DECORATION) != 0)
                    	{
                        	buffer.append(" ");
                        	buffer.append(NFTextStyle.OVERLINE_DECORATION_KEYWORD);
			}
			if ((dec & NFTextStyle.LINETHROUGH_DECORATION) != 0)
                    	{
                        	buffer.append(" ");
                        	buffer.append(NFTextStyle.LINETHROUGH_DECORATION_KEYWORD);
			}

			// Add font metrics (ascent, descent, leading, and maxlineadvance);
			int currAscent = getAscent();
			// A metric is written as keyword=value only when it is set; for example, ascent 12
			// adds " ascent=12". Because an unset metric reads as Integer.MAX_VALUE, an explicitly
			// stored MAX_VALUE is also left out.
			if (currAscent != NFTextStyle.NO_ASCENT)
			{
				buffer.append(" ");
                        	buffer.append(NFTextStyle.ASCENT_KEYWORD);
                        	buffer.append("=");
                        	buffer.append(currAscent);
			}
			
			int currDescent = getDescent();
			if (currDescent != NFTextStyle.NO_DESCENT)
			{
				buffer.append(" ");
                                buffer.append(NFTextStyle.DESCENT_KEYWORD);
				buffer.append("=");
				buffer.append(currDescent);
			}
			
			int currLeading = getLeading();
			if (currLeading != NFTextStyle.NO_LEADING)
			{
				buffer.append(" ");
                                buffer.append(NFTextStyle.LEADING_KEYWORD);
				buffer.append("=");
				buffer.append(currLeading);
			}
			
			int currMaxLineAdvance = getMaxLineAdvance();
			if (currMaxLineAdvance != NFTextStyle.NO_MAXLINEADVANCE)
			{
				buffer.append(" ");
                                buffer.append(NFTextStyle.MAXLINEADVANCE_KEYWORD);
				buffer.append("=");
				buffer.append(currMaxLineAdvance);
			}

                        // Closes the quoted font string and its slot.
                        buffer.append("\",");
			buffer.append(font == null ? "," : "" + font.getSize() + ",");
                }
                // Only an explicitly set angle is written.
                if (angle != null)
                        buffer.append(getAngle());

		// explictExtraAttributes forces this comma even with no alignment. This keeps the slot
		// count fixed for a caller that appends more attributes after it.
		if (alignment != null || explictExtraAttributes)
                	buffer.append(",");
                // Reverse lookup from the Integer constant to its name.
                if (alignment != null)
                        buffer.append(alignmentNames.get(alignment));

		if (enclosingParen)
                        buffer.append(")");

	}

	/**
        * Sets the alignment property. The alignment property specifies how the text will be laid out around the distination point.<p>
        * POSSIBLE VALUES:  <ul> <li>LEFT - text is left justified, i.e. aligned to start at the point</li>
        * <li>RIGHT - text is right justified, i.e. aligned so the end is at the point</li>
        * <li>CENTER - alignment where the text is centered around the point</li></ul> <p>
        *
        * DEFAULT VALUE: CENTER
        * @see #getAlignment()
	*/ 
        public void setAlignment(int alignment)
        {
                // Checked against the same table that setCDL and getCDL use for alignment names.
                NFProUtil.verifyConstant(alignmentNames, alignment, "Label Alignment ");
                this.alignment = new Integer(alignment);
                modified = true;
        }

        /**
        * Returns the alignment property. The alignment property specifies how the text will be laid out around the distination point.<p>
        * POSSIBLE VALUES:  <ul> <li>LEFT - text is left justified, i.e. aligned to start at the point</li>
        * <li>RIGHT - text is right justified, i.e. aligned so the end is at the point</li>
        * <li>CENTER - alignment where the text is centered around the point</li></ul> <p>
        *
        * DEFAULT VALUE: CENTER
	*/ 
        public int getAlignment()
        {
                // The CENTER default is not written by getCDL; only an explicitly set alignment
                // is.
                if (alignment == null)
                        return CENTER;
                else
                        return alignment.intValue();
        }

	/**
        * Sets the decoration property. The decoration property specifies the font decoration used for the text. Multiple decorations can be used together.<p>
        * POSSIBLE VALUES:  <ul> <li>NO_DECORATION</li>
        * <li>UNDERLINE_DECORATION</li>
        * <li>OVERLINE_DECORATION</li>
        * <li>LINETHROUGH_DECORATION</li></ul><p>
        * DEFAULT VALUE: NO_DECORATION
	* @see #getDecoration()
	*/ 
        public void setDecoration(int decoration)
        { 
		// Any combination of the decoration bits is accepted without checking.
		this.decoration = new Integer(decoration);
                modified = true;
        }
	/**
        * Returns the decoration property. The decoration property specifies the font decoration used for the text. Multiple decorations can be used together.<p>
        * POSSIBLE VALUES:  <ul> <li>NO_DECORATION</li>
        * <li>UNDERLINE_DECORATION</li>
        * <li>OVERLINE_DECORATION</li>
        * <li>LINETHROUGH_DECORATION</li></ul><p>
        * DEFAULT VALUE: NO_DECORATION
	* @see #setDecoration(int)
	*/ 
	public int getDecoration()
        { 
                if (decoration == null)
                        return NO_DECORATION;
                else
                        return decoration.intValue();
        }
	/**
	* Sets the ascent property. The ascent property, along with the 
	* descent, leading, and maximumLineAdvance properties, specify the font metrics of the text. 
	* @param value Sets the ascent field of the label font.
	* @see #getAscent()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setAscent(int value)
	{
		this.ascent = new Integer(value);
		this.modified = true;
	}
	/**
	* Gets the ascent property. The ascent property, along with the 
	* descent, leading, and maximumLineAdvance properties, specify the font metrics of the text. 
	* @see #setAscent(int)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getAscent()
	{
		// An unset ascent returns the NO_ASCENT sentinel, which getCDL treats as absent.
		if (ascent == null)
		{
			return NO_ASCENT;
		}
		return ascent.intValue();
	}
	/**
	* Sets the descent property. The descent property, along with the 
	* ascent, leading, and maximumLineAdvance properties, specify the font metrics of the text. 
	* @param value Sets the descent field of the label font.
	* @see #getDescent()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setDescent(int value)
	{
		this.descent = new Integer(value);
		this.modified = true;
	}
	/**
	* Gets the descent property. The descent property, along with the 
	* ascent, leading, and maximumLineAdvance properties, specify the font metrics of the text. 
	* @see #setDescent(int)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getDescent()
	{
		if (descent == null)
		{
			return NO_DESCENT;
		}
		return descent.intValue();
	}
	/**
	* Sets the leading property. The leading property, along with the 
	* ascent, descent, and maximumLineAdvance properties, specify the font metrics of the text. 
	* @param value Sets the leading field of the label font.
	* @see #getLeading()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setLeading(int value)
	{
		this.leading = new Integer(value);
		this.modified = true;
	}
	/**
	* Gets the leading property. The leading property, along with the 
	* ascent, descent, and maximumLineAdvance properties, specify the font metrics of the text. 
	* @see #setLeading(int)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getLeading()
	{
		if (leading == null)
		{
			return NO_LEADING;
		}
		return leading.intValue();
	}
	/**
	* Sets the maximumLineAdvance property. The maximumLineAdvance property, along with the 
	* ascent, descent, and leading properties, specify the font metrics of the text. 
	* @param value Sets the maximumLineAdvance field of the label font.
	* @see #getMaxLineAdvance()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setMaxLineAdvance(int value)
	{
		this.maxLineAdvance = new Integer(value);
		this.modified = true;
	}
	/**
	* Gets the maximumLineAdvance property. The maximumLineAdvance property, along with the 
	* ascent, descent, and leading properties, specify the font metrics of the text. 
	* @see #setMaxLineAdvance(int)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getMaxLineAdvance()
	{
		if (maxLineAdvance == null)
		{
			return NO_MAXLINEADVANCE;
		}
		return maxLineAdvance.intValue();
	}
}
