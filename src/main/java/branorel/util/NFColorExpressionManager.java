package branorel.util;

import java.awt.Color;
import java.util.Vector;

import branorel.graphics.NFDataSeries;

/**
 * Builds the colour rules of a heatmap from its GridBlockExpressions tuples and colours its
 * values with them.
 */
public class NFColorExpressionManager
{
	/**
	 * Turns expression tuples into rules. Each tuple is (operator, value1, value2, colour) as
	 * branorel.pro.common.NFColorExpression writes it: the operator is one of the strings of
	 * NFColorExpression.getOperatorMap (or its Integer code), the values are Numbers or null.
	 * A missing value1 is dataMin and a missing value2 is dataMax; a missing or unknown operator
	 * is "&gt;=". Entries that are not tuples are skipped.
	 * @param exprTuples Vector of tuples (Vectors), may be null
	 * @param dataMin smallest data value
	 * @param dataMax largest data value
	 * @return Vector of NFColorExpression, in the order of the tuples
	 */
	public static Vector parseExpressions(Vector exprTuples, double dataMin, double dataMax)
	{
		Vector expressions = new Vector();
		if (exprTuples == null)
			return expressions;
		for (int i = 0; i < exprTuples.size(); i++)
		{
			Object o = exprTuples.elementAt(i);
			if (!(o instanceof Vector))
				continue;
			Vector tuple = (Vector) o;
			int operator = operatorCode(NFUtil.getObject(tuple, 0, null));
			double value1 = NFUtil.getNumber(NFUtil.getObject(tuple, 1, null), dataMin);
			double value2 = NFUtil.getNumber(NFUtil.getObject(tuple, 2, null), dataMax);
			Color color = NFUtil.getColor(tuple, 3, null);
			expressions.addElement(new NFColorExpression(operator, value1, value2, color));
		}
		return expressions;
	}

	private static int operatorCode(Object op)
	{
		if (op instanceof Number)
		{
			int code = ((Number) op).intValue();
			if (code >= NFColorExpression.EQUALS && code <= NFColorExpression.BETWEEN)
				return code;
		}
		else if (op != null)
		{
			String s = op.toString().trim();
			Object code = NFColorExpression.getOperatorMap().get(s);
			if (code == null)
				code = NFColorExpression.getOperatorMap().get(s.toUpperCase());
			if (code instanceof Integer)
				return ((Integer) code).intValue();
		}
		return NFColorExpression.GREATER_THAN_OR_EQUAL;
	}

	/**
	 * Colours each value of the series with the first rule that holds for it. NaN values, values
	 * no rule holds for and rules without a colour give the background.
	 * @param expressions Vector of NFColorExpression
	 * @param gds series whose dataset is coloured, may be null
	 * @param background colour of the values no rule colours
	 * @return Vector of Color, one per value of gds.dataset
	 */
	public static Vector getColors(Vector expressions, NFDataSeries gds, Color background)
	{
		Vector colors = new Vector();
		if (gds == null || gds.dataset == null)
			return colors;
		for (int i = 0; i < gds.dataset.size(); i++)
		{
			double value = gds.dataset.getNth(i);
			Color c = null;
			if (expressions != null)
			{
				for (int j = 0; j < expressions.size(); j++)
				{
					NFColorExpression e = (NFColorExpression) expressions.elementAt(j);
					if (e.evaluate(value))
					{
						c = e.getColor();
						break;
					}
				}
			}
			colors.addElement(c == null ? background : c);
		}
		return colors;
	}
}
