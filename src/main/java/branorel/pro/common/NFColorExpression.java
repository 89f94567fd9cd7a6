package branorel.pro.common;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * Class for defining and modifying the color (or styling) of a group of plot elements based on expressions.
 * @see         NFBaseClass
 * @see         NFCDLGenerator
 */
public class NFColorExpression extends NFBaseClass implements NFCDLGenerator
{
	public final static int EQUALS 				= 0;
	public final static int NOT_EQUALS 			= 1;
	public final static int GREATER_THAN 		= 2;
	public final static int GREATER_THAN_OR_EQUAL = 3;
	public final static int LESS_THAN 	 		= 4;
	public final static int LESS_THAN_OR_EQUAL 	= 5;
	public final static int BETWEEN 		 	= 6;
	public final static int DEFAULT_OPERATOR = GREATER_THAN_OR_EQUAL;

	/**
	 * Double.MIN_VALUE is the smallest positive double, not the most negative one. getCDL writes
	 * null for a value equal to its default, whether it was set or not.
	 */
	public final static double DEFAULT_VALUE1 =  Double.MIN_VALUE;
	public final static double DEFAULT_VALUE2 =  Double.MAX_VALUE;

	private int operator = DEFAULT_OPERATOR;
	private Double value1 = null;
	private Double value2 = null;
	private Color color = null;

	/**
	 * A two-way map from branorel.util.NFColorExpression. setCDL looks up operator names in it,
	 * and getCDL looks up Integer codes.
	 */
	private Hashtable operatorMap = null;

	/**
	 * <i>constructor</i>: Creates a color expression with default values.
	 */
	public NFColorExpression()
	{
		// Every constructor must load the map before setOperator, which verifies operators against
		// it.
		operatorMap = branorel.util.NFColorExpression.getOperatorMap();
	}

	/**
	 * <i>constructor</i>: Constructs a color expression
	 * @param operator comparison operator to be used with the expression.
	 * @param value1 a value to be used in conjunction with the comparison operator
	 * @param color color to be applied to plot elements when the expression
	 * equates to true (returns a non-zero)
	 * @see #setOperator
	 * @see #setColor
	 * @see #setValue1
	 */
	public NFColorExpression(int operator, double value1, Color color)
	{
		operatorMap = branorel.util.NFColorExpression.getOperatorMap();
		setOperator(operator);
		setValue1(value1);
		setColor(color);
	}

	/**
	 * <i>constructor</i>: Constructor of a color expression
	 * @param operator comparison operator to be used with the expression.
	 * @param value1 a value to be used in conjunction with the comparison operator
	 * @param value2 a value to be used in conjunction with the comparison operator (used with BETWEEN operator only)
	 * @param color color to be applied to plot elements when the expression
	 * equates to true (returns a non-zero)
	 * @see #setOperator
	 * @see #setColor
	 * @see #setValue1
	 * @see #setValue2
	 */
	public NFColorExpression(int operator, double value1, double value2, Color color)
	{
		operatorMap = branorel.util.NFColorExpression.getOperatorMap();
		setOperator(operator);
		setValue1(value1);
		setValue2(value2);
		setColor(color);
	}	

	/**
	 * <i>setOperator</i>: Sets the comparison operator for the color expression
	 * @param  operator comparison operator used when the expression is evaluated
	 * @see #getOperator
	 * @see #setValue1
	 * @see #setValue2
	 * @see #setColor
	 */
	public void setOperator(int operator)
	{
		NFProUtil.verifyConstant(operatorMap, operator, "Expression operator");
		this.operator = operator;
		setModified(true);
	}

	/**
	 * <i>getOperator</i>: Returns the comparison operator for the expression.
	 * @see #setOperator
	 * @see #getValue1
	 * @see #getValue2
	 * @see #getColor
	 * <p>
	 * <table>
	 * <tr><td>Operator</td><td>Description</td></tr>
	 * <tr><td><i>EQUALS</i></td><td>equal to</td></tr>
	 * <tr><td><i>NOT_EQUALS</i></td><td>not equal to</td></tr>
	 * <tr><td><i>GREATER_THAN</i></td><td>greater than</td></tr>
	 * <tr><td><i>GREATER_THAN_OR_EQUAL</i></td><td>greater than or equal to</td></tr>
	 * <tr><td><i>LESS_THAN</i></td><td>less than</td></tr>
	 * <tr><td><i>LESS_THAN_OR_EQUAL</i></td><td>less than or equal to</td></tr>
	 * <tr><td><i>BETWEEN</i></td><td>between</td></tr>
	 * </table>
	 */
	public int getOperator()
	{
		return operator;
	}

	/**
	 * <i>setValue1</i>: Sets the first value to be used in the comparison expression
	 * @param  value1 value for comparison expression
	 * @see #getValue1
	 * @see #setValue2
	 * @see #setOperator
	 * @see #getColor
	 * @see branorel.util.NFColorExpression
	 */
	public void setValue1(double value1)
	{
		this.value1 = new Double(value1);
		setModified(true);
	}

	/**
	 * <i>getValue1</i>: Returns the first value in the comparison expression
	 * @see #setValue1
	 * @see #setValue2
	 * @see #getOperator
	 * @see #getColor
	 */
	public double getValue1()
	{
		if (value1 == null) return DEFAULT_VALUE1;
		return value1.doubleValue();
	}

	/**
	 * <i>setValue2</i>: Sets the second value to be used in the comparison
	 * expression (used with BETWEEN operator only)
	 * @param  value2 last value for range (BETWEEN comparison operator)
	 * @see #getValue1
	 * @see #getValue2
	 * @see #setOperator
	 * @see #getColor
	 * @see branorel.util.NFColorExpression
	 */
	public void setValue2(double value2)
	{
		this.value2 = new Double(value2);
		setModified(true);
	}

	/**
	 * <i>getValue2</i>: Returns the second value in the comparison expression
	 * (used with BETWEEN operator only)
	 * @see #getValue1
	 * @see #setValue2
	 * @see #setOperator
	 * @see #getColor
	 */
	public double getValue2()
	{
		// An unset value2 reads as DEFAULT_VALUE2, so it is written as null.
		if (value2 == null) return DEFAULT_VALUE2;
		return value2.doubleValue();
	}

	/**
	 * <i>setColor</i>: Sets the color for plot elements when the
	 * expression is true (equates to non-zero).
	 * @param  color color (or pattern) to be applied 
	 * @see #getColor
	 * @see #setOperator
	 * @see branorel.util.NFColorExpression
	 */
	public void setColor(Color color)
	{
		this.color = color;
		setModified(true);
	}

	/**
	 * <i>getColor</i>: Returns the color for plot elements when the
	 * expression is true (equates to non-zero).
	 * @see #setColor
	 * @see #getOperator
	 * @see #setOperator
	 * @see branorel.util.NFColorExpression
	 */
	public Color getColor()
	{
		return color;
	}

	public String getCDL()
	{
		StringBuffer buf = new StringBuffer();
		getCDL(buf, true);
		return buf.toString();
	}

	public void getCDL(StringBuffer buf, boolean writeParens)
	{
		if (writeParens)	buf.append("(");

		String opString = (String)operatorMap.get(new Integer(getOperator()));
		// Falls back to the literal ">=" when the map has no name for the operator.
		if (opString == null) opString = ">=";

		buf.append(NFProUtil.getQuotedString(opString));
		buf.append(",");

		// A value explicitly set to the default also writes null. setCDL skips null, so on a new
		// object it reads back as unset. Example: value1 10 with value2 unset gives "10.0,null" in
		// the middle slots.
		if (getValue1() == DEFAULT_VALUE1)
		{
			buf.append("null");
		} else
		{
			buf.append(getValue1()+"");
		}
		buf.append(",");

		if (getValue2() == DEFAULT_VALUE2)
		{
			buf.append("null");
		} else
		{
			buf.append(getValue2()+"");
		}
		buf.append(",");

		// An unset color leaves the last slot empty.
		if (getColor() != null)	buf.append(branorel.util.NFColor.toString(getColor()));

		if (writeParens) buf.append(")");
	}

	public String toString()
	{
		return getCDL();
	}

	/**
	 * <i>setCDL</i>: Initialize from a CDL-string holding the operator,
	 * the first value, the second value and the color.
	 * 
	 * @param  cdl  CDL-string
	 * @see   #getCDL
	 */
	public void setCDL(String cdl)
	{
		if (cdl == null) return;
		this.setCDL(NFProUtil.getAttributeArray(cdl), 0);
	}

	/**
	 * Reads four slots from startIndex: operator, value1, value2 and color. Returns startIndex +
	 * 4, or -1 after a logged failure outside the per-field guards, such as in the color lookup.
	 */
	public int setCDL(String[] attrs, int startIndex)
	{
		int index = startIndex;
		try
		{
			// Parse the comparison operator
			if (attrs.length > index && notANull(attrs[index]))
			{
				try
				{
					// getCDL writes the operator quoted. An unknown operator name falls back to
					// DEFAULT_OPERATOR rather than keeping the current operator.
					Integer oper = (Integer)this.operatorMap.get(NFProUtil.trimQuotes(attrs[index]));
					if (oper == null)
					{
						this.setOperator(DEFAULT_OPERATOR);
					} else
					{
						this.setOperator(oper.intValue());
					}	
				} catch (Exception ex) {}
			} 
			index++;
			if (attrs.length > index && notANull(attrs[index]))
			{
				try
				{
					// A value that does not parse is dropped silently, and the next slot is still
					// read.
					this.setValue1(Double.parseDouble(attrs[index]));
				} catch (Exception ex) {}
			} 
			index++;
			if (attrs.length > index && notANull(attrs[index]))
			{
				try
				{
					this.setValue2(Double.parseDouble(attrs[index]));
				} catch (Exception ex) {}
			} 
			index++;
			if (attrs.length > index && notANull(attrs[index]))
			{
				this.setColor(NFColor.get(attrs[index]));
			} 
			index++;		
		} catch (Exception ex)
		{
			NFDebug.exception("setCDL ",ex);
			index = -1;
		}
		return index;
	}
}
