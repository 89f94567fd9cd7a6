package branorel.pro.common;

import branorel.pro.util.NFProUtil;

/**
  * Base class for named sets of data elements with optional active labels.
  */
public abstract class NFBaseSet extends NFVector
{
	private String setName = null;

	private NFVector activeLabels = null;

	/**
	 * Clones this set, including a copy of its active labels.
	 */
	public synchronized Object clone() throws CloneNotSupportedException
	{
		// The labels vector is cloned separately, so the copy holds the result of
		// activeLabels.clone() rather than the original's vector.
		NFBaseSet newDataSet = (NFBaseSet)super.clone();
		// Check for null cloned objects
		if (activeLabels != null)
		{
			newDataSet.setActiveLabels((NFVector)activeLabels.clone());
		}
		return newDataSet;
	}

	/**
	  * <i>setSetName</i>: Method for setting a name for a data set.
	  * 
	  * @see #getSetName
	*/
	public void setSetName(String name)
	{
		setName = name;
		setModified(true);
	}

	/**
	  * <i>getSetName</i>: Method for getting the name of a data set.
	  * 
	  * @see #setSetName
	*/
	public String getSetName()
	{
		return setName;
	}

	public void addActiveLabel(NFActiveLabel activeLabel)
	{
		if (activeLabels == null) activeLabels = new NFVector();
		activeLabels.addElement(activeLabel);
		// Marks the labels vector as modified, not the set itself.
		activeLabels.setModified(true);
	}
	
	/**
	  * <i>setActiveLabels</i>: Method for setting active labels for one or more data 
	  * elements. The vector holds NFActiveLabel objects or arrays of them.
	  * <p>
	  * @see NFActiveLabel
	  * @see #getActiveLabels
	*/
	public void setActiveLabels(NFVector activeLabels)
	{
		// Null clears the labels without marking anything modified.
		if (activeLabels == null)
		{
			this.activeLabels = activeLabels;
			return;
		}
		// The first element decides the form. If it is an array, every element must be an array,
		// and each entry may be null or an NFActiveLabel. A later non-array element fails the
		// cast.
		if ((activeLabels.size() > 0) && (activeLabels.elementAt(0) instanceof Object[]))
		{
			for (int i=0; i<activeLabels.size(); i++)
			{
				Object[] arr = (Object[])activeLabels.elementAt(i);
				if (arr != null)
				{
					for (int j=0; j<arr.length; j++)
					{
						if ((arr[j] != null) && (!(arr[j] instanceof NFActiveLabel)))
						{
							throw new IllegalArgumentException("Vector has one or more invalid objects.  Looking for NFActiveLabel. Found "+arr[j].getClass().getName());
						}
					}
				}
			}
		} else
		{
			NFProUtil.verifyVectorContent(activeLabels, NFActiveLabel.class);
		}
		this.activeLabels = activeLabels;
		activeLabels.setModified(true);
	}

	/**
	  * <i>getActiveLabels</i>: Method for getting active labels for an entire set of 
	 * data elements. 
	 * <p>
	 * @see #setActiveLabels
	 */
	public NFVector getActiveLabels()
	{
		return this.activeLabels;
	}
}
