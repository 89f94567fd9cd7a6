package branorel.pro.util;

import java.awt.Shape;
import java.io.Serializable;
import java.net.URL;

/**
 * NFServerGeneratedImage is a util class that holds server-generated
 * image data including the Image byte array data, the mime type, the
 * image pixel width, height, the image map elements, the image
 * textual description and the unique ID for the image.
 **/
public class NFServerGeneratedImage implements Serializable {
  /*
    Fields
   */
  // Image data and its descriptive values
  protected byte[] image = null;
  /**
   * The MIME type also decides the Content-Type and the suggested file extension when
   * NFServletUtil.writeImage sends these bytes.
   */
  protected String mimeType = null;
  /**
   * Width and height are stored as given and are never checked against the image bytes.
   */
  protected int width = 0;
  protected int height = 0;
  /**
   * Null when the image has no map. The array is kept by reference, not copied.
   */
  protected MapElement[] map = null;
  /**
   * Raw text. The getters below format it on each read and never change the stored value.
   */
  protected String textualDescription = null;
  /**
   * NFServletUtil uses this ID as the HTTP session attribute key and as the value of the "image"
   * request parameter, so it must match the key the image was stored under.
   */
  protected String uniqueID = null;
  /*
    serialVersionUID
   */
  private static final long serialVersionUID = 20L;


  /**
   * Constructor for the NFServerGeneratedImage without map, description or unique ID.
   * @param image image data
   * @param mimeType image mime type
   * @param width image pixel width
   * @param height image pixel height
   */
  public NFServerGeneratedImage(byte[] image, String mimeType, int width, int height) {
    // Map, description and unique ID stay null. getTextualDescription then returns the warning
    // text instead of null.
    this(image, mimeType, width, height, null, null, null);
  }// end constructor NFServerGeneratedImage(byte[], String, int, int)


  /**
   * Full constructor for NFServerGeneratedImage. 
   * @param image image data
   * @param mimeType image mime type
   * @param width image pixel width
   * @param height image pixel height
   * @param map image map elements
   * @param textualDescription image textual description
   * @param uniqueID image unique identifier
   */
  public NFServerGeneratedImage(byte[] image, String mimeType, int width, int height, MapElement[] map, String textualDescription, String uniqueID) {
    // Set the image, mime type, width and height
    this.image = image;
    this.mimeType = mimeType;
    this.width = width;
    this.height = height;

    // Set the map
    this.map = map;

    // Set the textual description
    this.textualDescription = textualDescription;

    // Set the unique ID
    this.uniqueID = uniqueID;
  }// end constructor NFServerGeneratedImage(byte[], String, int, int, MapElement[], String, String)


  /**
   * Method to set the image data to the given byte array.
   * @param image image data
   */
  public void setImage(byte[] image) {
    // The caller's array is stored as is. Later changes to it show up in this image.
    this.image = image;
  }// end method setImage(byte[])
  

  /**
   * Method to get the image data from the server generated image.
   * @return image data
   */
  public byte[] getImage() {
    // Returns the stored array itself, so changes made by the caller affect this image.
    return image;
  }// end method getImage()


  /**
   * Method to set mime type for the image to the given mime type.
   * @param mimeType image mime type
   */
  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }// end method setMimeType(String)


  /**
   * Method to get the mime type from the server generated image.
   * @return image mime type
   */
  public String getMimeType() {
    return mimeType;
  }// end method getMimeType()


  /**
   * Method to set image width for image.
   * @param width image pixel width
   */
  public void setWidth(int width) {
    this.width = width;
  }// end method setWidth(int)


  /**
   * Method to get the width from the server generated image.
   * @return image pixel width
   */
  public int getWidth() {
    return width;
  }// end method getWidth()


  /**
   * Method to set image height for image.
   * @param height image pixel height
   */
  public void setHeight(int height) {
    this.height = height;
  }// end method setHeight(int)


  /**
   * Method to get the height from the server generated image.
   * @return image pixel height
   */
  public int getHeight() {
    return height;
  }// end method getHeight()


  /**
   * Method to set the image map elements for this image.
   * @param map image map elements
   */
  public void setMap(MapElement[] map) {
    // The caller's array is stored as is. Null means the image has no map elements.
    this.map = map;
  }// end method setMap(MapElement[])


  /**
   * Method to get the image map elements for the server generated image.
   * @return image map elements
   */
  public MapElement[] getMap() {
    // Returns the stored array itself, which may be null.
    return map;
  }// end method getMap()


  /**
   * Method to set the textual description for this image.
   * @param textualDescription textual description of the image
   */
  public void setTextualDescription(String textualDescription) {
    // Null is allowed here. The getters turn it into "No Textual Description Found".
    this.textualDescription = textualDescription;
  }// end method setTextualDescription(String)


  /**
   * Method to get the textual description of this image.
   * @return the textual description of this image (a warning message if not set)
   */
  public String getTextualDescription() {
    // Never returns null, even after setTextualDescription(null). Newlines are kept and no HTML
    // encoding is applied.
    return buildDescription(false, false);
  }// end method getTextualDescription()


  /**
   * Method to get the textual description of this image in HTML format.
   * @return the textual description of this image in HTML format (a warning message if not set)
   */
  public String getTextualDescriptionInHTMLFormat() {
    // Quotes are escaped before HTML formatting. Newlines are kept.
    return buildDescription(true, false);
  }// end method getTextualDescriptionInHTMLFormat()


  /**
   * Method to get the textual description of this image in ALT format.
   * @return the textual description of this image in ALT format (a warning message if not set)
   */
  public String getTextualDescriptionInALTFormat() {
    // Newlines become spaces before the HTML encoding so the text fits on one line in an
    // attribute. Only "\n" is replaced, so a "\r" stays in the text.
    return buildDescription(true, true);
  }// end method getTextualDescriptionInALTFormat()


  /**
   * Method to set the unique identifier for this image.
   * @param uniqueID unique image identifier
   */
  public void setUniqueID(String uniqueID) {
    // This must stay equal to the session key the image was stored under, or the "image" request
    // can no longer find it.
    this.uniqueID = uniqueID;
  }// end method setUniqueID(String)


  /**
   * Method to get the unique identifier from the server generated image.
   * @return unique image identifier
   */
  public String getUniqueID() {
    return uniqueID;
  }// end method getUniqueID()


  /**
   * Method to provide a human readable readout of the
   * NFServerGeneratedImage instance.
   * @return instance printout (not to be parsed)
   */
  public String toString() {
    // Debug output only. Example: 1024 bytes of PNG at 200x100 with no description or ID gives
    // NFServerGeneratedImage[1024 bytes, 'image/png', (200, 100), TEXTUAL DESCRIPTION='null',
    // UNIQUE ID='null'].
    return new StringBuffer("NFServerGeneratedImage[")
      .append(image.length)                   .append(" bytes, '")
      .append(mimeType)                       .append("', (")
      .append(width)                          .append(", ")
      .append(height)                         .append("), TEXTUAL DESCRIPTION='")
      .append(textualDescription)             .append("', UNIQUE ID='")
      .append(uniqueID).append("']")
      .toString();
  }// end method toString()
  

  /**
   * Method to build the textual description of this image.  Will optionally
   * apply HTML and/or ALT formatting.
   * @param html whether or not to apply HTML encoding to the text
   * @param altFormat whether or not to use the ALT format (single line)
   * @return the textual description of this image (a warning message if not set)
   */
  private String buildDescription(boolean html, boolean altFormat) {
    // Initialize variable
    String description = textualDescription;

    // If the description is not found
    if (description == null) {
      // Set the warning message
      description = "No Textual Description Found";
    }// end if

    // If should use the altFormat
    if (altFormat) {
      // Replace the newlines with spaces
      description = NFServerGeneratedImage.replaceText("\n", " ", description);
    }// end if

    // If should use the HTML format
    if (html) {
      // Replace the characters
      description = NFProUtil.formatForHtml(NFProUtil.escapeQuotes(description, false));
    }// end if

    // Return the description
    return description;
  }// end method buildDescription(boolean, boolean)


  /**
   * Private method to replace all the instances of one String with another
   * in the given String.
   * @param remove String to remove
   * @param replace String to use in place of the removed String
   * @param input String to replace
   * @return the updated String (NULL if any parameter is NULL)
   */
  private static String replaceText(String remove, String replace, String input) {
    // If one of the parameters is NULL
    if (remove == null || replace == null || input == null) {
      // Return NULL
      return null;
    }// end if

    // If the remove string is empty
    if (remove.length() == 0) {
      // Return the input
      return input;
    }// end if

    // Initialize variables
    StringBuffer updated = new StringBuffer();
    // End of the last match, so the text from here up to the next match is copied unchanged.
    int lastSub = 0;
    // String.indexOf treats a negative start as 0, so the first search covers the whole input.
    // Example: replacing "\n" with " " in "a\nb\n" gives "a b ". There the last match ends at the
    // input length, so no tail is appended.
    int start = -1;

    // Repeat until no remaining instances of the remove String
    while ((start = input.indexOf(remove, start)) != -1) {
      // Add the value between the substitution points
      updated.append(input.substring(lastSub, start));
      // Add the replacement text
      updated.append(replace);
      // Get the next place to start searching
      start = start + remove.length();
      // Set the start to search for in future
      lastSub = start;
    }// end while

    // If there is any text left in the input
    if (lastSub < input.length()) {
      // Add the remaining text onto the end of the String
      updated.append(input.substring(lastSub, input.length()));
    }// end if

    // Return the String
    return updated.toString();
  }// end method replaceText(String, String, String)


  /* *****************************************************
     static class NFServerGeneratedImage.MapElement
   ***************************************************** */
  /**
   * The MapElement class represents a single map element in
   * an HTML map.  Each map element has a shape, a url (page
   * to open upon clicking the shape), and a target (where
   * to display the clicked page).
   */
  public static class MapElement implements Serializable {
    /*
      serialVersionUID
     */
    private static final long serialVersionUID = 20L;


    // Data
    private String label;
    /**
     * All fields are set only through the constructors. There are getters but no setters.
     */
    private URL url;
    private String target;
    private Shape element;
    /**
     * The four-argument constructor sets -1 for "not included". The default constructor leaves 0.
     */
    int selectedItemIndex;
    /**
     * The four-argument constructor sets "" for "not included". The default constructor leaves
     * null.
     */
    String selectedItemParam;
    /**
     * Only the seven-argument constructor sets this field. Every other constructor leaves it null.
     */
    String selectedItemLabels;


    /**
     * Deafult constructor for a MapElement.
     */
    public MapElement() {
    }// end constructor MapElement()


    /**
     * Constructor for a MapElement with the given fields.  The
     * selectedItemIndex and the selectedItemParam variables will
     * not be included.
     * @param label String value of the value represented by the
     * element
     * @param url url for the element
     * @param target window in which to open the element's url
     * @param element Shape object representing the area of the
     * image where the element should respond
     */
    public MapElement(String label, URL url, String target, Shape element) {
      // Initialize the element with default values for the
      // selectedItemIndex (-1 for not included) and the
      // selectedItemParam (empty for not included)
      this(label, url, target, element, -1, "");
    }// end constructor MapElement(String, URL, String, Shape)


    /**
     * Constructor for a MapElement with the given fields.  The
     * selectedItemLabels variable will not be included.
     * @param label String value of the value represented by the
     * element
     * @param url url for the element
     * @param target window in which to open the element's url
     * @param element Shape object representing the area of the
     * image where the element should respond
     * @param selectedItemIndex int the index of the selected
     * item associated with the map element to display initially
     * @param selectedItemParam String the parameter for the
     * selected item index
     */
    public MapElement(String label, URL url, String target, Shape element, int selectedItemIndex, String selectedItemParam) {
      // Initialize the element with no selectedItemLabels
      this(label, url, target, element, selectedItemIndex, selectedItemParam, null);
    }// end constructor MapElement(String, URL, String, Shape, int, String)


    /**
     * Constructor for a MapElement with the given fields.  All fields
     * are included in this constructor.
     * @param label String value of the value represented by the
     * element
     * @param url url for the element
     * @param target window in which to open the element's url
     * @param element Shape object representing the area of the
     * image where the element should respond
     * @param selectedItemIndex int the index of the selected
     * item associated with the map element to display initially
     * @param selectedItemParam String the parameter for the
     * selected item index
     * @param selectedItemLabels String the labels place holders for the
     * selected item index
     */
    public MapElement(String label, URL url, String target, Shape element, int selectedItemIndex, String selectedItemParam, String selectedItemLabels) {
      // Set the label value
      this.label = label;
      // Set the url value
      this.url = url;
      // Set the target value
      this.target = target;
      // Set the element value
      this.element = element;
      // Set the selected item index value
      this.selectedItemIndex = selectedItemIndex;
      // Set the selected item parameter value
      this.selectedItemParam = selectedItemParam;
      // Set the selected item labels value
      this.selectedItemLabels = selectedItemLabels;
    }// end constructor MapElement(String, URL, String, Shape, int, String, String)


    /**
     * Method to get the label for the current MapElement
     * object.
     * @return String value represented by the map element
     */
    public String getLabel() {
      // Return the label
      return label;
    }// end method getLabel()


    /**
     * Method to get the url for the current MapElement
     * object.
     * @return url to open when the map element is clicked
     */
    public URL getURL() {
      // Return the url
      return url;
    }// end method getURL()


    /**
     * Method to get the target for the current MapElement
     * object.
     * @return String target browser to launch the url (or top)
     */
    public String getTarget() {
      // Return the target
      return target;
    }// end method getTarget()


    /**
     * Method to get the element for the current MapElement
     * object.
     * @return Shape representing the area of the image for the element
     */
    public Shape getElement() {
      // Return the element
      return element;
    }// end method getElement()
    

    /**
     * Method to get the selectedItemIndex for the current MapElement
     * object.
     * @return int index of the selected item (-1 if not included)
     */
    public int getSelectedItemIndex() {
      // Return the selected item index
      return selectedItemIndex;
    }// end method getSelectedItemIndex()
    
    
    /**
     * Method to get the selectedItemParam for the current MapElement
     * object.
     * @return String parameter for the index display of the selectedItemIndex
     */
    public String getSelectedItemParam() {
      // Return the selected item parameter
      return selectedItemParam;
    }// end method getSelectedItemParam()


    /**
     * Method to get the selectedItemLabels for the current MapElement
     * object.
     * @return String parameter label placeholders for the selectedItemIndex
     */
    public String getSelectedItemLabels() {
      // Return the selected item labels
      return selectedItemLabels;
    }// end method getSelectedItemLabels()
    

  }// end static class MapElement

}// end class NFServerGeneratedImage
