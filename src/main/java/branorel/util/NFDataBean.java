package branorel.util;

/**
 * A data object that writes itself as CDL. setExprParam sets the parameter expression it is
 * written under, and getParam appends its CDL for the named parameter to the buffer.
 */
public interface NFDataBean
{
	public void setExprParam(String expr);

	public void getParam(String name, StringBuffer buf);
}
