package branorel.pro.util;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import branorel.pro.common.NFDwell;
import branorel.pro.common.NFGraph;
import branorel.pro.common.NFImageGeneration;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFTextStyle;
import branorel.util.NFHttpClient;
import branorel.util.NFUtil;

/**
 * <b>NFServletUtil</b> provides easy access to handle server
 * generated image responses.
 */
public class NFServletUtil {

  /*
    Default Constants
   */
  // Default image parameter value
  public static final String IMAGE_PARAMETER = "image";
  
  // Drilldown templates
  public static final String DRILLDOWN_PAGE = "/etc/ImageTemplate.html";
  /**
   * Resource paths are resolved against this class's loader by loadResource. A missing file leaves
   * the matching template field null.
   */
  public static final String MIN_DRILLDOWN_PAGE = "/etc/MinImage.html";
  public static final String ACCESSIBLE_PAGE = "/etc/AccessibleTemplate.html";
  /**
   * Placeholder label template. The rollover script receives it in onmouseover, and the accessible
   * page uses it when no link name is given.
   */
  public static final String DEFAULT_ALT_TEMPLATE = "@label@";
  /**
   * Used for map elements whenever the caller passes a null default URL.
   */
  public static final String DEFAULT_URL = "javascript://";

  // Replacement variables in the templates
  protected static final String MAP_VAR = "$map";
  /**
   * Tokens in the loaded templates. NFProUtil.filterStream replaces each one with its value from
   * the map built in getDrillDownPage.
   */
  protected static final String ALT_VAR = "$alt";
  protected static final String MAPNAME_VAR = "$mapname";
  protected static final String SRC_VAR = "$src";
  
  /**
   * Dwell styling tokens are filled only for non-accessible pages. They start from the DEFAULT_
   * values and are overwritten from the chart's dwell where set.
   */
  protected static final String FONT_VAR = "$font";
  protected static final String FONTSIZE_VAR = "$fontsize";
  protected static final String FONTCOLOR_VAR = "$fontcolor";
  protected static final String ALIGNMENT_VAR = "$alignment";
  protected static final String BGCOLOR_VAR = "$dwellbgcolor";
  protected static final String BGBORDER_VAR = "$dwellbgborder";


  // Replaced variables in the template
  protected static final String FONT_VARIABLE_VAR = "$dwellfontfamilyvar";
  /**
   * These names get a time-based suffix per generated page, so two charts on one page do not share
   * script variables.
   */
  protected static final String FONTSIZE_VARIABLE_VAR = "$dwellfontsizevar";
  protected static final String FONTCOLOR_VARIABLE_VAR = "$dwellfontcolorvar";
  protected static final String ALIGNMENT_VARIABLE_VAR = "$dwellalignmentvar";
  protected static final String BGCOLOR_VARIABLE_VAR = "$dwellcolorvar";
  protected static final String BGBORDER_VARIABLE_VAR = "$dwellbordervar";
  
  // Dwell label defaults
  protected static final String DEFAULT_FONT = "Lucida Console";
  /**
   * Fallback dwell styling, used when the chart has no dwell, style, font or region.
   */
  protected static final String DEFAULT_FONTSIZE = "10";
  protected static final String DEFAULT_FONTCOLOR = "#000000";
  protected static final String DEFAULT_ALIGNMENT = "center";
  protected static final String DEFAULT_BGCOLOR = "#FFFFE1";
  protected static final String DEFAULT_BGBORDER = "1";
  
  // Mime Types
  public static final String MIME_TYPE_PNG = "image/png";
  /**
   * Passed to image generation and written back as the response Content-Type. getFileName maps
   * each one to a file extension.
   */
  public static final String MIME_TYPE_TIFF = "image/tiff";
  public static final String MIME_TYPE_JPG = "image/jpg";
  public static final String MIME_TYPE_BMP = "image/bmp";
  public static final String MIME_TYPE_TGA = "image/tga";
  public static final String MIME_TYPE_XPM = "image/xpm";
  public static final String MIME_TYPE_XBM = "image/xbm";
  public static final String MIME_TYPE_PICT = "image/pict";
  public static final String MIME_TYPE_WBMP = "image/wbmp";

  // Default Mime Type
  public static final String DEFAULT_MIME_TYPE = MIME_TYPE_PNG;

  /*
    Static Variables
   */
  // Loaded templates
  protected static String drillDownPage = null;
  /**
   * Filled once by the static block when the class is first used. A template that cannot be read
   * leaves its field null.
   */
  protected static String minDrillDownPage = null;
  /**
   * Holds the rollover script. drillDownPage is this script followed by minDrillDownPage, in that
   * order.
   */
  protected static String drillDownScript = null;
  /**
   * Checked for null before an accessible page is built.
   */
  protected static String accessiblePage = null;
  
  static {
    // Load the minimal drilldown template
    minDrillDownPage = loadResource(MIN_DRILLDOWN_PAGE);
    // Load the rollover script
    drillDownScript = loadResource(DRILLDOWN_PAGE);
    // Combine into the full drilldown page, left null when either part could not be read
    drillDownPage = (drillDownScript == null || minDrillDownPage == null) ? null : new StringBuffer().append(drillDownScript).append(minDrillDownPage).toString();
    // Load the accessible template
    accessiblePage = loadResource(ACCESSIBLE_PAGE);
  }

  
  /*
    Utility methods
   */
  /**
   * Method to load the template. 
   * @param resource resource path of the template
   * @return raw template (NULL if it could not be read)
   */
  protected static String loadResource(String resource) {
    // Initialize variables
    String template = null;
    
    // Any failure, including a missing resource, falls into the catch and leaves the result null.
    // The bytes are decoded with the platform default charset.
    try {
      // Load using the HTTP Client
      template = new String(NFHttpClient.readBytesFully(NFServletUtil.class.getResourceAsStream(resource)));
    } catch (Exception ex) {
      // Leave the template NULL when it cannot be read
    }

    // Return the template
    return template;
  }// end method loadResource(String)
  
  
  /*
    Relative URL methods
   */
  /**
   * Method to get the image ID from the given HttpServletRequest.
   * Uses the IMAGE_PARAMETER to search for the HTTP parameter.
   * @param req servlet request
   */
  protected static String getImageID(HttpServletRequest req) {
    // Return the image parameter
    return req.getParameter(IMAGE_PARAMETER);
  }// end method getImageID(HttpServletRequest)


  /**
   * Returns the generated rollover script for use if the user wants to create the page themselves.
   * @return the rollover script
   */
  public static String getRolloverJavaScript() {
    // Null if /etc/ImageTemplate.html could not be loaded.
    return drillDownScript;
  }// end method getRolloverJavaScript()

  
  /**
   * Method to determine whether the servlet is executing on the first or second pass.  If it is
   * executing on the second pass (and is trying to retrieve an image from the HTTP session),
   * the method returns true.  If it is on an initial pass (not trying to retrieve an image from
   * the HTTP session), the method returns false.
   * @param req servlet request
   * @return true on second pass, false otherwise
   */
  public static boolean isSecondPass(HttpServletRequest req) {
    // Get the image ID
    String id = getImageID(req);
    // Trying to parse out an old ID?
    return (id != null && id.trim().length() > 0);
  }// end method isSecondPass(HttpServletRequest)


  /*
    Image Retrieval & Caching Methods
   */
  /**
   * Method to retrieve previously generated NFServerGeneratedImage from the HTTP session. 
   * @param request servlet request
   * @param response servlet response
   * @return true if writing with no error, false if there was an error
   */
  public static boolean writeImage(HttpServletRequest request, HttpServletResponse response) {
    // Always allow caching
    setAllowCaching(response);

    // A missing session, an absent image ID or attribute, a null MIME type, or a write error all
    // end in the catch. The method then logs to stderr and returns false.
    try {
      // Access the current session (do NOT create a new one)
      HttpSession session = request.getSession(false);
      
      // Get the image ID
      String id = getImageID(request);

      // Get the server generated image from the session
      NFServerGeneratedImage image = (NFServerGeneratedImage)session.getAttribute(id);
     
      // Set a recommended filename
      response.setHeader("Content-disposition", new StringBuffer("inline; filename=").append(getFileName(image.getMimeType())).toString());

      // Remove the server generated image from the HTTP session
      session.removeAttribute(id);

      // Set the content type - used to set the type of data that is sent to the client
      response.setContentType(image.getMimeType());
      // Create the output stream
      OutputStream os = response.getOutputStream();
      // The image was removed from the session above, before writing. A second request for the
      // same ID therefore finds nothing and returns false.
      os.write(image.getImage());
    } catch (Exception ex) {
      System.err.println(new StringBuffer("Unable to write image from session. ")
                         .append("(Error: ").append(ex.getMessage()).append(")").toString());
      return false;
    }// end try/catch
    return true;
  }// end method writeImage(HttpServletRequest, HttpServletResponse)

  
  /*
    Drill-Down Page Generating Methods
   */
  /**
   * Get a minimally functional drill-down page using the PNG image type.
   * @param chart graph to render
   * @param req servlet request
   * @return page code
   */
  public static String getDrillDownPage(NFGraph chart, HttpServletRequest req) throws Exception {
    // Defaults to PNG with a drill-down page.
    return getDrillDownPage(chart, req, DEFAULT_MIME_TYPE);
  }// end method getDrillDownPage(NFGraph, HttpServletRequest)
  

  /**
   * Get a minimally functional drill-down page using the given image type.
   * @param chart graph to render
   * @param req servlet request
   * @param mimeType mime type of image to generate
   * @return page code
   */
  public static String getDrillDownPage(NFGraph chart, HttpServletRequest req, String mimeType) throws Exception {
    // Defaults to the full drill-down page.
    return getDrillDownPage(chart, req, mimeType, true);
  }// end method getDrillDownPage(NFGraph, HttpServletRequest, String)
  

  /**
   * Get a full drill-down page using the given image type and default URL.
   * @param chart graph to render
   * @param req servlet request
   * @param mimeType mime type of image to generate
   * @param defaultUrl default URL for map elements
   * @return page code
   */
  public static String getDrillDownPage(NFGraph chart, HttpServletRequest req, String mimeType, String defaultUrl) throws Exception {
    // Uses the request URI as the servlet URL for the image src.
    return getDrillDownPage(chart, req, mimeType, true, req.getRequestURI(), defaultUrl);
  }// end method getDrillDownPage(NFGraph, HttpServletRequest, String, String)
  

  /**
   * Get a minimally functional drill-down page using the given image type.  If a drill down
   * page is requested, the title label will be used as a drill down URL.  If drill down is not
   * requested, the given image will be displayed.
   * @param chart graph to render
   * @param req servlet request
   * @param mimeType mime type of image to generate
   * @param drillDown whether or not to generate a drill-down page
   * @return page code
   */
  public static String getDrillDownPage(NFGraph chart, HttpServletRequest req, String mimeType, boolean drillDown) throws Exception {
    // Defaults the servlet URL to the request URI.
    return getDrillDownPage(chart, req, mimeType, drillDown, req.getRequestURI());
  }// end method getDrillDownPage(NFGraph, HttpServletRequest, String, boolean)


  /**
   * Get a minimally functional drill-down page using the given image type.  If a drill down
   * page is requested, the title label will be used as a drill down URL.  If drill down is not
   * requested, the given image will be displayed.
   * @param chart graph to render
   * @param req servlet request
   * @param mimeType mime type of image to generate
   * @param drillDown whether or not to generate a drill-down page
   * @param url url of servlet process
   * @return page code
   */
  public static String getDrillDownPage(NFGraph chart, HttpServletRequest req, String mimeType, boolean drillDown, String url) throws Exception {
    // Not accessible, and no ALT text or link name. DEFAULT_URL is used for map elements.
    return getDrillDownPage(chart, req, mimeType, drillDown, url, false, null, null);
  }// end method getDrillDownPage(NFGraph, HttpServletRequest, String, boolean, String)

 
  /**
   * Get a minimally functional drill-down page using the given image type.  If a drill down
   * page is requested, the title label will be used as a drill down URL.  If drill down is not
   * requested, the given image will be displayed.
   * @param chart graph to render
   * @param req servlet request
   * @param mimeType mime type of image to generate
   * @param drillDown whether or not to generate a drill-down page
   * @param url url of servlet process
   * @param defaultUrl default URL for map elements
   * @return page code
   */
  public static String getDrillDownPage(NFGraph chart, HttpServletRequest req, String mimeType, boolean drillDown, String url, String defaultUrl) throws Exception {
    // Not accessible, and no ALT text or link name.
    return getDrillDownPage(chart, req, mimeType, drillDown, url, false, null, null, defaultUrl);
  }// end method getDrillDownPage(NFGraph, HttpServletRequest, String, boolean, String, String)


  /**
   * Method to get code to display the given graph as a small image map.  Will
   * return a minimally-formatted drill-down page with the given ALT text or
   * with a formatted version of the title/footnote by using the link name.
   * @param chart graph to render
   * @param req servlet request
   * @param mimeType mime type of image to generate
   * @param drillDown whether or not to generate a drill-down page
   * @param url url of servlet process
   * @param accessible whether the returned page should be fully accessible
   * @param altTag alt text to display in browsers with graphics turned off
   * @param linkName label template for the accessible map elements
   * @return page code
   */
  public static String getDrillDownPage(NFGraph chart, HttpServletRequest req, String mimeType, boolean drillDown, String url, boolean accessible, String altTag, String linkName) throws Exception {
    // Map elements fall back to DEFAULT_URL.
    return getDrillDownPage(chart, req, mimeType, drillDown, url, accessible, altTag, linkName, DEFAULT_URL);
  }// end method getDrillDownPage(NFGraph, HttpServletRequest, String, boolean, String, boolean, String, String)


  /**
   * Method to get code to display the given graph as a small image map.  Will
   * return a minimally-formatted drill-down page with the given ALT text or
   * with a formatted version of the title/footnote by using the link name.
   * @param chart graph to render
   * @param req servlet request
   * @param mimeType mime type of image to generate
   * @param drillDown whether or not to generate a drill-down page
   * @param url url of servlet process
   * @param accessible whether the returned page should be fully accessible
   * @param altTag alt text to display in browsers with graphics turned off
   * @param linkName label template for the accessible map elements
   * @param defaultUrl default URL for map elements
   * @return page code
   */
  public static String getDrillDownPage(NFGraph chart, HttpServletRequest req, String mimeType, boolean drillDown, String url, boolean accessible, String altTag, String linkName, String defaultUrl) throws Exception {
    // Check for necessary files
    if (accessible) {
      // The template checks come before image generation, so nothing is put in the session when
      // the page cannot be built.
      if (accessiblePage == null) {
        return "Cannot provide accessibility page. /etc/AccessibleTemplate.html not found.";
      }// end if
    } else {
      if (drillDownPage == null) {
        return "Cannot provide drilldown page. /etc/ImageTemplate.html not found.";
      }// end if
    }// end if/else

    // If URL not provided
    if (defaultUrl == null) {
      // Set the default URL
      defaultUrl = DEFAULT_URL;
    }// end if
    
    // If the mime type is not provided
    if (mimeType == null) {
      // Use the default mime type
      mimeType = DEFAULT_MIME_TYPE;
    }// end if
    
    // If the url was not provided
    if (url == null) {
      // Get the URI from the request
      url = req.getRequestURI();
    }// end if
    
    // Initialize variables
    String textToDisplay = null;
    // Only the non-accessible branch sets the rollover handlers, and only the accessible branch
    // sets textToDisplay. The unset ones reach createImageMap as null.
    String onmouseover = null;
    String onmouseout = null;
    
    // Generate the Server Generated Image for the Chart
    NFServerGeneratedImage sgi = NFImageGeneration.getServerGeneratedImage(chart, mimeType, (altTag != null ? altTag : chart.getChartName()), true);
    
    // Add the Server Generated Image to the session using the unique ID
    req.getSession(true).setAttribute(sgi.getUniqueID(), sgi);
  
    // Build the drill-down page with the required information
    StringBuffer buf;
    // The image was stored in the session above before the page is built. The browser fetches it
    // later through the src URL, which is the second pass.
    if (accessible) {
      // Use the accessible page/template
      buf = new StringBuffer(accessiblePage.toString());
      // Set the alt template
      textToDisplay = (linkName != null ? linkName : DEFAULT_ALT_TEMPLATE);
    } else { 
      // Initialize buffer with drill-down page contents to use
      if (drillDown) {
        // Use the full drill-down page
        buf = new StringBuffer(drillDownPage.toString());
      } else {
        // Use the minimal drill-down page
        buf = new StringBuffer(minDrillDownPage.toString());
      }// end if/else
      // Build active label javascript with default template
      onmouseover = new StringBuffer("return displayActiveLabel('").append(sgi.getUniqueID()).append("','").append(DEFAULT_ALT_TEMPLATE).append("')").toString();
      onmouseout = "return unDisplayActiveLabel()";
    }// end if/else

    // Create a table replacer for the text
    Hashtable map = new Hashtable();
    // Example: url "/app/chart" and ID "abc" give "/app/chart?image=abc".
    // URLEncoder.encode(String) uses the platform default encoding.
    map.put(SRC_VAR, new StringBuffer(escapeAttribute(url)).append("?").append(IMAGE_PARAMETER).append("=").append(URLEncoder.encode(sgi.getUniqueID())).toString());
    // The unique ID is the map name here and in MAPNAME_VAR, which keeps the map and the image's
    // usemap linked.
    map.put(MAP_VAR, NFImageMapCreator.createImageMap(sgi.getMap(), sgi.getUniqueID(), onmouseover, onmouseout, textToDisplay, defaultUrl));
    // Must be the same name passed to createImageMap above.
    map.put(MAPNAME_VAR, sgi.getUniqueID());

    /*
      Replace alt tag in the drill-down template
    */
    if (accessible) { 
      // Attempt to replace ALT variable
      if (altTag == null) {
        // Use the textual description in ALT format
        map.put(ALT_VAR, sgi.getTextualDescriptionInALTFormat());
      } else {
        // Use the given text in the ALT attribute
        map.put(ALT_VAR, NFProUtil.formatForHtml(NFProUtil.escapeQuotes(altTag, false)));
      }// end if/else
    } else {

      // Generate its settings (to avoid conflicts between multiple instances)
      String generationVersion = String.valueOf(System.currentTimeMillis());
      // Create the variables for each of the replacements
      map.put(FONT_VARIABLE_VAR, new StringBuffer("font").append(generationVersion).toString());
      // Each name gets the same millisecond suffix, for example "fontsize" followed by the current
      // time in milliseconds.
      map.put(FONTSIZE_VARIABLE_VAR, new StringBuffer("fontsize").append(generationVersion).toString());
      map.put(FONTCOLOR_VARIABLE_VAR, new StringBuffer("fontcolor").append(generationVersion).toString());
      map.put(ALIGNMENT_VARIABLE_VAR, new StringBuffer("alignment").append(generationVersion).toString());
      map.put(BGCOLOR_VARIABLE_VAR, new StringBuffer("dwellbgcolor").append(generationVersion).toString());
      map.put(BGBORDER_VARIABLE_VAR, new StringBuffer("dwellbgborder").append(generationVersion).toString());

      // Initialize the variables to their default values
      map.put(FONT_VAR, DEFAULT_FONT);
      // Defaults go in first. The dwell settings below overwrite only the values the chart sets.
      map.put(FONTSIZE_VAR, DEFAULT_FONTSIZE);
      map.put(FONTCOLOR_VAR, DEFAULT_FONTCOLOR);
      map.put(ALIGNMENT_VAR, DEFAULT_ALIGNMENT);
      map.put(BGCOLOR_VAR, DEFAULT_BGCOLOR);
      map.put(BGBORDER_VAR, DEFAULT_BGBORDER);
    
      // Update from the chart if possible
      NFDwell dwell = chart.getDwell();
      // Dwell, label style, font and region are each checked for null. Any level that is missing
      // keeps the defaults from above.
      if (dwell != null) {
        NFTextStyle style = dwell.getLabel();
        if (style != null) {
          Font font = style.getFont();
          if (font != null) {
            map.put(FONT_VAR, font.getFamily());
            // Font.getSize is the integer point size, for example 12 becomes "12".
            map.put(FONTSIZE_VAR, font.getSize() + "");
          }// end if
          Color fontColor = style.getColor();
          if (fontColor != null) {
            map.put(FONTCOLOR_VAR, colorToHex(fontColor));
          }// end if
          // Get the alignment of the image
          String alignment = DEFAULT_ALIGNMENT;
          // Update from the dwell label
          switch (style.getAlignment()) {
          // Style alignment 0 gives "right" and 1 gives "left". Any other value keeps "center".
          case NFTextStyle.RIGHT:
            // Use the alignment value
            alignment = "right";
            break;
          case NFTextStyle.LEFT:
            // Use the alignment value
            alignment = "left";
            break;
          default:
          }// end switch
          // Set the alignment
          map.put(ALIGNMENT_VAR, alignment);
        }// end if
        NFRegion region = dwell.getRegion();
        if (region != null) {
          // A null fill color becomes "#cccccc" through colorToHex, not DEFAULT_BGCOLOR.
          map.put(BGCOLOR_VAR, colorToHex(region.getFillColor()));
          map.put(BGBORDER_VAR, region.getBorderWidth() + "");
        }// end if
      }// end if
    }// end if/else
      
    // Return the code
    return NFProUtil.filterStream(new ByteArrayInputStream(buf.toString().getBytes()), map).toString();
  }// end method getDrillDownPage(NFGraph, HttpServletRequest, String, boolean, String, boolean, String, String, String)


  /**
   * Method to get code to fill into a new <img> tag for displaying this Graph within
   * an HTML page! This is the actual image just located elsewhere. Uses PNG mime type.
   * @param chart graph to render
   * @param req servlet request
   * @return HTML image tag
   */
  public static String getImageSrcTag(NFGraph chart, HttpServletRequest req) throws Exception {
    // Defaults to PNG.
    return getImageSrcTag(chart, req, DEFAULT_MIME_TYPE);
  }// end method getImageSrcTag(NFGraph, HttpServletRequest)


  /**
   * Method to get code to fill into a new <img> tag for displaying this Graph within
   * an HTML page! This is the actual image just located elsewhere.
   * @param chart graph to render
   * @param req servlet request
   * @param mimeType the mime type to generate (and write to the raw response)
   * @return HTML image tag
   */
  public static String getImageSrcTag(NFGraph chart, HttpServletRequest req, String mimeType) throws Exception {
    // Uses the request URI as the servlet URL.
    return getImageSrcTag(chart, req, mimeType, req.getRequestURI());
  }// end method getImageSrcTag(NFGraph, HttpServletRequest, String)
  

  /**
   * Method to get code to fill into a new <img> tag for displaying this Graph within
   * an HTML page! This is the actual image just located elsewhere.
   * @param chart graph to render
   * @param req servlet request
   * @param mimeType the mime type to generate (and write to the raw response)
   * @param url servlet url
   * @return HTML image tag
   */
  public static String getImageSrcTag(NFGraph chart, HttpServletRequest req, String mimeType, String url) throws Exception {
    // No alt or title attribute.
    return getImageSrcTag(chart, req, mimeType, url, false, null);
  }// end method getImageSrcTag(NFGraph, HttpServletRequest, String, String)


  /**
   * Method to get code to fill into a new <img> tag for displaying this Graph within
   * an HTML page! This is the actual image just located elsewhere.
   * @param chart graph to render
   * @param req servlet request
   * @param mimeType the mime type to generate (and write to the raw response)
   * @param alt use alt text for page browsers with graphics turned off
   * @param altText alt text to use if alt is set to true
   * @return HTML image tag
   */
  public static String getImageSrcTag(NFGraph chart, HttpServletRequest req, String mimeType, boolean alt, String altText) throws Exception {
    // Uses the request URI as the servlet URL.
    return getImageSrcTag(chart, req, mimeType, req.getRequestURI(), alt, altText);
  }// end method getImageSrcTag(NFGraph, HttpServletRequest, String, boolean, String)
  

  /**
   * Method to get code to fill into a new <img> tag for displaying this Graph within
   * an HTML page! This is the actual image just located elsewhere.
   * @param chart graph to render
   * @param req servlet request
   * @param mimeType the mime type to generate (and write to the raw response)
   * @param url servlet url
   * @param alt use alt text for page browsers with graphics turned off
   * @param altText alt text to use if alt is set to true
   * @return HTML image tag
   */
  public static String getImageSrcTag(NFGraph chart, HttpServletRequest req, String mimeType, String url, boolean alt, String altText) throws Exception {
    // If there is no mime type
    if (mimeType == null) {
      // Use the default mime type
      mimeType = DEFAULT_MIME_TYPE;
    }// end if

    // Generate the Server Generated Image for the Chart
    NFServerGeneratedImage sgi = NFImageGeneration.getServerGeneratedImage(chart, mimeType, (altText != null ? altText : chart.getChartName()), true);
    
    // Add the Server Generated Image to the current HTTP session
    req.getSession(true).setAttribute(sgi.getUniqueID(), sgi);
    
    // Return the HTML image src tag
    StringBuffer buf = new StringBuffer();
    // Example: url "/c" and ID "x" give <img src="/c?image=x" border="0". The image is served on
    // the second pass through writeImage.
    buf.append(new StringBuffer("<img src=\"").append(escapeAttribute(url)).append("?").append(IMAGE_PARAMETER).append("=").append(URLEncoder.encode(sgi.getUniqueID())).append("\" border=\"0\"").toString());
    // Alt and title get the same value, so the text also shows as a tooltip.
    if (alt == true) {
      String altAttr; 
      // With no ALT text, the description is used in ALT format. That gives the warning text when
      // no description was set.
      if (altText == null) {
        altAttr = sgi.getTextualDescriptionInALTFormat();
      } else {
        altAttr = NFProUtil.formatForHtml(NFProUtil.escapeQuotes(altText, false));
      }// end if/else
      buf.append(new StringBuffer(" alt=\"").append(altAttr).append("\" title=\"").append(altAttr).append("\"").toString());
    }//end if
    buf.append(" />");
    return buf.toString();
  }// end method getImageSrcTag(NFGraph, HttpServletRequest, String, String, boolean, String)


  /**
   * Return the alt text (either altText or description if altText is null).
   * @param description
   * @param altText
   * @return alt text
   */
  protected static String getAlt(String description, String altText) {
    // Return the text
    return NFProUtil.formatForHtml((altText == null ? (description == null ? "" : description) : altText));
  }// end method getAlt(String, String)

  
  /*
    Utility methods
   */


  /**
   * Encodes the markup characters of the given text for use in an HTML attribute value.
   * @param text text to encode
   * @return encoded text (NULL if the text is NULL)
   */
  private static String escapeAttribute(String text) {
    // Null in gives null out.
    if (text == null) {
      return null;
    }// end if
    // The input length is only the starting capacity. The buffer grows for each entity added.
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
      case '&': out.append("&amp;"); break;
      case '"': out.append("&quot;"); break;
      case '\'': out.append("&#39;"); break;
      case '<': out.append("&lt;"); break;
      case '>': out.append("&gt;"); break;
      default: out.append(c);
      }// end switch
    }// end for
    return out.toString();
  }// end method escapeAttribute(String)


  /**
   * Returns the hex code for the given color.
   * @param color color to get the hex code for
   * @return a String with an html encoded color with format #rrggbb (where rr is the red hex code, gg is the green hex code
   * and bb is the blue hex code). All letters are lowercase for hex code.
   */
  private static String colorToHex(Color color) {
    // Minimize costs for null color
    if (color == null) {
      // Return a light gray color
      return "#cccccc";
    }// end if
    // The mask drops the alpha byte from getRGB. Example: getRGB() of 0xFFFFFFE1 gives "#ffffe1".
    return NFUtil.sprintf("#%06x", new Integer(color.getRGB() & 0xFFFFFF));
  }// end method colorToHex(Color)


  /**
   * Method to change the HTTP header to allow caching.
   * @param res servlet response
   */
  protected static void setAllowCaching(HttpServletResponse res) {
    // Update the HTTP headers as necessary
    if (res.containsHeader("Pragma"))
      res.setHeader("Pragma", "cache");
    if (res.containsHeader("Cache-Control"))
      res.setHeader("Cache-Control", "public");
    if (res.containsHeader("Expires"))
      res.setDateHeader("Expires", System.currentTimeMillis() + 3600000L); // Expire in 60 minutes
  }// end method setAllowCaching(HttpServletResponse)
  
  
  /**
   * Method to get a suggested filename for chart depending on mimeType.
   * @param mimeType mime type of image
   * @return filename and extension as String (will be fully lower case)
   */
  protected static String getFileName(String mimeType) {
    // Initialize variables
    String extension = null;
    // Lowercased so "IMAGE/PNG" matches too. A null MIME type throws NullPointerException. The
    // tests below are substring checks in order, and the first match wins, so a type containing
    // several keys gets the earliest key's extension. Example: "image/png" gives "chart.png".
    String mt = mimeType.toLowerCase();
    
    // Get the extension associated with the mime type
    if (mt.indexOf("wbmp") != -1) {
      // Use the wbmp extension
      extension = "wbmp";
    } else if (mt.indexOf("bmp") != -1) {
      // Use the bmp extension
      extension = "bmp";
    } else if (mt.indexOf("jpeg") != -1 || mt.indexOf("jpe") != -1 || mt.indexOf("jpg") != -1) {
      // Use the jpg extension
      extension = "jpg";
    } else if (mt.indexOf("png") != -1) {
      // Use the png extension
      extension = "png";
    } else if (mt.indexOf("tiff") != -1) {
      // Use the tiff extension
      extension = "tiff";
    } else if (mt.indexOf("svg") != -1) {
      // Use the svg extension
      extension = "svg";
    } else if (mt.indexOf("pdf") != -1) {
      // Use the pdf extension
      extension = "pdf";
    } else if (mt.indexOf("flash") != -1) {
      // Use the swf extension
      extension = "swf";
    } else if (mt.indexOf("pict") != -1) {
      // Use the pict extension
      extension = "pict";
    } else if (mt.indexOf("psd") != -1) {
      // Use the psd extension
      extension = "psd";
    } else if (mt.indexOf("tga") != -1) {
      // Use the tga extension
      extension = "tga";
    } else if (mt.indexOf("cur") != -1) {
      // Use the cur extension
      extension = "cur";
    } else if (mt.indexOf("xbm") != -1) {
      // Use the xbm extension
      extension = "xbm";
    } else if (mt.indexOf("xpm") != -1) {
      // Use the xpm extension
      extension = "xpm";
    } else if (mt.indexOf("ico") != -1) {
      // Use the ico extension
      extension = "ico";
    } else if (mt.indexOf("pcx") != -1) {
      // Use the pcx extension
      extension = "pcx";
    } else if (mt.indexOf("x-cmu-raster") != -1) {
      // Use the ras extension
      extension = "ras";
    } else {
      // Unknown mime type
      extension = "unknown";
    }// end if/else

    // Return the filename constructed with the extension
    return new StringBuffer("chart.").append(extension).toString();
  }// end method getFileName(String)
}// end class NFServletUtil
