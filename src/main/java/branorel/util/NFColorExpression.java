package branorel.util;

import java.awt.Color;
import java.util.Hashtable;

/**
 * A colour rule of a heatmap: values for which "value operator value1" holds (for BETWEEN:
 * value1 &lt;= value &lt;= value2) take the colour. The operator codes are those of
 * branorel.pro.common.NFColorExpression: EQUALS 0, NOT_EQUALS 1, GREATER_THAN 2,
 * GREATER_THAN_OR_EQUAL 3, LESS_THAN 4, LESS_THAN_OR_EQUAL 5, BETWEEN 6.
 */
public class NFColorExpression
{
	static final int EQUALS = 0;
	static final int NOT_EQUALS = 1;
	static final int GREATER_THAN = 2;
	static final int GREATER_THAN_OR_EQUAL = 3;
	static final int LESS_THAN = 4;
	static final int LESS_THAN_OR_EQUAL = 5;
	static final int BETWEEN = 6;

	private static final String OPERATORS[] = {"==", "!=", ">", ">=", "<", "<=", "BETWEEN"};

	private static final Hashtable operatorMap = new Hashtable();

	static
	{
		for (int i = 0; i < OPERATORS.length; i++)
		{
			operatorMap.put(OPERATORS[i], Integer.valueOf(i));
			operatorMap.put(Integer.valueOf(i), OPERATORS[i]);
		}
	}

	private int operator;
	private double value1;
	private double value2;
	private Color color;

	/**
	 * @param operator operator code, 0 to 6
	 * @param value1 value compared with
	 * @param value2 upper end of BETWEEN, unused by the other operators
	 * @param color colour of the values for which the rule holds
	 */
	NFColorExpression(int operator, double value1, double value2, Color color)
	{
		this.operator = operator;
		this.value1 = value1;
		this.value2 = value2;
		this.color = color;
	}

	/**
	 * The operators both ways: each operator string ("==", "!=", "&gt;", "&gt;=", "&lt;",
	 * "&lt;=", "BETWEEN") maps to its Integer code, and each code to its string.
	 * @return a new table
	 */
	public static Hashtable getOperatorMap()
	{
		return (Hashtable) operatorMap.clone();
	}

	public Color getColor()
	{
		return color;
	}

	/**
	 * @return the rule as text, for example "&gt;= 5.0" or "BETWEEN 5.0 AND 10.0"
	 */
	public String getLabel()
	{
		if (operator == BETWEEN)
			return OPERATORS[BETWEEN] + " " + value1 + " AND " + value2;
		return OPERATORS[operator] + " " + value1;
	}

	/**
	 * @param value value to test
	 * @return whether the rule holds for value; never for NaN
	 */
	boolean evaluate(double value)
	{
		if (Double.isNaN(value))
			return false;
		switch (operator)
		{
			case EQUALS:
				return value == value1;
			case NOT_EQUALS:
				return value != value1;
			case GREATER_THAN:
				return value > value1;
			case GREATER_THAN_OR_EQUAL:
				return value >= value1;
			case LESS_THAN:
				return value < value1;
			case LESS_THAN_OR_EQUAL:
				return value <= value1;
			default: // BETWEEN
				return value >= value1 && value <= value2;
		}
	}
}
