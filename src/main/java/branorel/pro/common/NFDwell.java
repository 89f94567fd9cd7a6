package branorel.pro.common;

/**
 * The look of the dwell label, the text a chart shows while the pointer rests on an active label:
 * its text style (DwellLabel) and the region around it (DwellLabelBox).
 * <p>
 * CDL: <code>DwellLabel = ("", black, "Courier", 12, 0);</code> is a label tuple (text, color,
 * font, size, angle, alignment; the text is not used) and
 * <code>DwellLabelBox = (gray,SHADOW,1,null,TILE,black);</code> a region tuple.
 */
public class NFDwell
{
	private NFLabel label = null;
	private NFRegion region = null;

	/**
	 * Constructs the dwell from the values of the DwellLabel and DwellLabelBox keys of a chart.
	 * Each is a CDL string (or an object kept as the style object, see NFLabel.setCDL(Object));
	 * null leaves that part unset.
	 */
	public NFDwell(Object dwellLabel, Object dwellLabelBox)
	{
		if (dwellLabel != null)
		{
			label = new NFLabel();
			label.setCDL(dwellLabel);
		}
		if (dwellLabelBox != null)
		{
			region = new NFRegion();
			region.setCDL(dwellLabelBox);
		}
	}

	/**
	 * Returns the text style of the dwell label, or null when the chart has no DwellLabel.
	 */
	public NFLabel getLabel()
	{
		return label;
	}

	/**
	 * Returns the region around the dwell label, or null when the chart has no DwellLabelBox.
	 */
	public NFRegion getRegion()
	{
		return region;
	}
}
