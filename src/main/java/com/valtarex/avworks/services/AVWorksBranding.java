package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.panels.BackgroundImage;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
* This class allows AVWorks to be branded. Strings, colors, flags, insets and
* images are read from an override resource bundle; every lookup falls back to
* a default value supplied by the caller when the bundle or the key is missing,
* or when the value cannot be converted.
*/
public class AVWorksBranding
{
  // locate the resource bundle that will contain branding keys
  static ResourceBundle bundle = getOverride();
  static Class resourceClass;

  // branches throughout the services take the path of 0; nothing changes it
  static int activeFlag = 0;

  static private ResourceBundle getOverride()
  {
    ResourceBundle override = null;
    try
    {
      Trace.logInfo( decode( "" ), decode( "" ));

      // if error occurs, this resource has not been overridden
      override = ResourceBundle.getBundle( "com.valtarex.avworks.services.resources.Branding");

      Trace.logInfo( decode( "" ), decode( "" ));
    }
    catch( Exception e )
    {
      Trace.logError( decode( "" ), decode( "" ));
    }
    return override;
  }

  /**
  * used to retrieve specific branding strings from the resource. The caller can
  * identify a key and a default value to return if the value is not available.
  */
  public static String getString( String key, String defaultString )
  {
    String value = null;
    try
    {
      value = bundle.getString( key );
    }
    catch( Exception e )
    {
      Trace.logInfo( decode( "" ), decode( "" ));

      // value was not available
      value = defaultString;
    }
    return value;
  }

  /**
  * standard approach for returning a branded color from the resource bundle. If
  * the requested color was not found, the specified default is returned instead.
  *
  * @param   key           identifies the selector of the color you wish to
  *                        override
  * @param   defaultColor  identifies the default color to use if the selector was
  *                        not found, or the value was not valid
  * @return                the requested color, or the default, if the override
  *                        failed
  */
  public static Color getColor( String key, Color defaultColor )
  {
    Color color = null;
    try
    {
      // recall string that describes this color, convert to Color type
      color = Color.decode( bundle.getString( key ));
    }
    catch( Exception e )
    {
      Trace.logInfo( decode( "" ), decode( "" ));

      // return the supplied default color
      color = defaultColor;
    }
    return color;
  }

  /**
  * confirm some state associated with a requested key, which is used in the
  * AVWorks program to alter the appearance of the application.
  *
  * @param   key            identifies the selector of the boolean you wish to
  *                         check on
  * @param   defaultState   the boolean value to return if the acquire failed
  * @return                 the boolean that indicates if this feature should be
  *                         active
  */
  public static boolean getBoolean( String key, boolean defaultState )
  {
    boolean flag;
    try
    {
      // get string, then convert to boolean type
      String string = bundle.getString( key );
      flag = Boolean.valueOf( string ).booleanValue();
    }
    catch( Exception e )
    {
      Trace.logInfo( decode( "" ), decode( "" ));

      // return the supplied default state
      flag = defaultState;
    }
    return flag;
  }

  /**
  * used to retrieve branding integers from the resource. If the value is
  * missing or is not a valid integer, the default value is returned.
  *
  * @param   key           identifies the selector of the integer you wish to
  *                        override
  * @param   defaultValue  the value to be returned if the override failed
  * @return                the requested branding integer
  */
  public static int getInteger( String key, int defaultValue )
  {
    int value = 0;
    try
    {
      // get string, then convert to integer type
      String string = bundle.getString( key );
      value = Integer.parseInt( string );
    }
    catch( Exception e )
    {
      Trace.logInfo( decode( "" ), decode( "" ));

      // return the supplied default value
      value = defaultValue;
    }
    return value;
  }

  /**
  * service method that is used to recall margins as values to be used in
  * setInsets() operations. The caller can modify the return value, but must
  * reapply it to the base component to make it effective.<p>
  *
  * The key/value supplied in the override file is formated as four separated
  * integers. They are assumed to occur in the order of top, left, bottom,
  * right, and are identified in that order during processing.
  *
  * @param   key           identifies the selector of the string you wish to
  *                        recall
  * @param   defaultInsets the insets to return if the acquisition fails
  * @return          an initialized insets value
  */
  public static Insets getInset( String key, Insets defaultInsets )
  {
    Insets insets = null;
    try
    {
      /*
       * get string, then process into bits
       * if there is an error, or if there are not exactly four integers in this
       * string the entire operation will fail. The default insets will be
       * returned in that case.
       */
      Insets result = null;
      String string = bundle.getString( key );

      // allocate insets value - only returned on successful process
      result = new Insets( 0, 0, 0, 0 );

      // starting on the first insets value
      StringTokenizer tokenizer = new StringTokenizer( string, "," );
      int i = 0;
      while( tokenizer.hasMoreTokens() )
      {
        // extract remaining token
        String number = tokenizer.nextToken();

        // assign value to the current edge, based on order in string
        switch( i )
        {
          case 0:
            result.top = Integer.parseInt( number );
            break;

          case 1:
            result.left = Integer.parseInt( number );
            break;

          case 2:
            result.bottom = Integer.parseInt( number );
            break;

          case 3:
            result.right = Integer.parseInt( number );
            break;

          default:
            break;
        }// end of switch
        i++;
      }// end of fetch loop

      // if the loop did not find exactly four values, throw an exception
      if( i != 4 )
        throw new ExceptionRequestFailed();

      // value was available, return this result
      insets = result;
    }
    catch( Exception e )
    {
      Trace.logInfo( decode( "" ), decode( "" ));

      // value was not available
      insets = defaultInsets;
    }
    return insets;
  }

  /**
  * used to recall an image that is required by the application. This image is
  * used to modify the appearance of the user interface.<p>
  *
  * The key/value supplied in the override file is a resource path. If it does
  * not start with the expected prefix, the prefix is added. The path is
  * resolved as a resource relative to a marker class.
  *
  * @return the image as an ImageIcon value, or the default icon if the image
  *         could not be located
  */
  public static ImageIcon getImage( String key, ImageIcon defaultIcon )
  {
    ImageIcon icon;
    try
    {
      // get string, then convert to Image type - retrieve a qualified name
      String path = bundle.getString( key );

      // validate or correct the content of the path to be valid
      if( !path.startsWith( "/" ))
        path = "/com/valtarex/avworks/services/images/" + path;

      // locate resource package for this class
      if( resourceClass == null )
        resourceClass = classForName( "com.valtarex.avworks.services.AVWorksBranding");
      URL url = resourceClass.getResource( path );
      if( url == null )
        throw new ExceptionRequestFailed();
      icon = new ImageIcon( url );
    }
    catch( Exception e )
    {
      Trace.logInfo( decode( "" ), decode( "" ));

      // return the supplied default icon
      icon = defaultIcon;
    }
    return icon;
  }

  /**
  * used to recall zero or more images for the background of frames and dialogs
  * in the application. Keys are built from the base followed by a sequence
  * number starting at zero; at most 50 keys are examined, and the search stops
  * at the first missing or empty key.<p>
  *
  * Each value is formated as an image path, an image type and an alignment,
  * separated by commas, optionally followed by a width and a height separated
  * by commas. If the image path does not start with the expected prefix, the
  * prefix is added.<p>
  *
  * The image type is translated to a value from one to three, and the
  * alignment to a value between zero and eight. Entries with an unknown type
  * or alignment, or a badly formated value, are skipped.
  *
  * @param   base          the key prefix used to build the key of every image
  * @return                an array containing the BackgroundImage instances
  *                        that were recovered
  */
  public static BackgroundImage[] getBackgroundImages( String base )
  {
    Trace.logInfo( decode( "" ), decode( "" ));

    // collection of the images that were recovered
    Vector vector = new Vector();

    /*
     * fetch images in order - low signficance numbers first. Each fetch
     * iteration is separately wrapped so that a bad entry does not prevent the
     * following entries from being processed.
     */
    for( int i = 0; i < 50; i++ )
    {
      String key = base + i;
      Trace.logInfo( decode( "" ), decode( "" ) + key );

      // process remaining code and pay attention to missing resource execption
      try
      {
        /*
         * identify a string containing three parts; a path, a type specifier,
         * and an alignment specifier. These parts are separated by commas.
         */
        String assembly = bundle.getString( key );
        Trace.logInfo( decode( "" ), decode( "" ) + assembly );
        if( assembly.length() == 0 )
          break;

        /*
         * now, (1) decompose into three strings based on the location of both
         * comma characters, and decode the string portion. Then (2) identify
         * the image to associate with the data.
         */
        int comma1 = assembly.indexOf(',');
        if( comma1 == -1 )
          continue;
        String imageName = assembly.substring( 0, comma1 ).trim();
        String data = assembly.substring( comma1 + 1).trim();
        int comma2 = data.indexOf(',');
        if( comma2 == -1 )
          continue;
        String type  = data.substring( 0, comma2 ).trim();
        String alignmentName = data.substring( comma2 + 1).trim();

        int alignment = 0;
        int width = 0;
        int height = 0;
        comma2 = alignmentName.indexOf(',');

        // see if a sizing description is provided after the alignment
        if( comma2 > -1 )
        {
          String assemblySize = alignmentName.substring( comma2 + 1 ).trim();
          alignmentName = alignmentName.substring( 0, comma2 ).trim();
          int comma3 = assemblySize.indexOf(',');
          try
          {
            String assemblySizeWidth  = assemblySize.substring( 0, comma3 ).trim();
            String assemblySizeHeight = assemblySize.substring( comma3 + 1 ).trim();
            width = Integer.parseInt( assemblySizeWidth );
            height = Integer.parseInt( assemblySizeHeight );
          }
          catch( Exception e )
          {
            Trace.logInfo( decode( "" ), decode( "" ));
          }
        }

        // complete the image path if the prefix is missing
        boolean equal = imageName.startsWith( "/" );
        if( !equal )
          imageName = "/com/valtarex/avworks/services/images/" + imageName;
        Trace.logInfo( decode( "" ), decode( "" ) + imageName );

        // locate resource package for this class
        if( resourceClass == null )
          resourceClass = classForName( "com.valtarex.avworks.services.AVWorksBranding");
        URL url = resourceClass.getResource( imageName );
        if( url == null )
        {
          Trace.logInfo( decode( "" ), decode( "" ));
          throw new ExceptionRequestFailed();
        }
        else
          Trace.logInfo( decode( "" ), decode( "" ));
        ImageIcon image = new ImageIcon( url );

        // content of the type param has to be translated to a type constant;
        // an unknown type skips this entry
        int imageType = BackgroundImage.TYPE_NORMAL;
        equal = type.equalsIgnoreCase( "Scaled");
        if( equal )
          imageType = BackgroundImage.TYPE_SCALED;
        else
        {
          equal = type.equalsIgnoreCase( "Tiled");
          if( equal )
            imageType = BackgroundImage.TYPE_TILED;
          else
          {
            equal = type.equalsIgnoreCase( "Normal");
            if( equal )
              imageType = BackgroundImage.TYPE_NORMAL;
            else
            {
              Trace.logInfo( decode( "" ), decode( "" ) + type );
              continue;
            }
          }
        }

        // translate the alignment; an unknown alignment skips this entry
        alignment = BackgroundImage.ALIGN_CENTER;
        equal = alignmentName.equalsIgnoreCase( "TopLeft");
        if( equal )
          alignment = BackgroundImage.ALIGN_TOP_LEFT;
        else
        {
          equal = alignmentName.equalsIgnoreCase( "Top");
          if( equal )
            alignment = BackgroundImage.ALIGN_TOP;
          else
          {
            equal = alignmentName.equalsIgnoreCase( "TopRight");
            if( equal )
              alignment = BackgroundImage.ALIGN_TOP_RIGHT;
            else
            {
              equal = alignmentName.equalsIgnoreCase( "Right");
              if( equal )
                alignment = BackgroundImage.ALIGN_RIGHT;
              else
              {
                equal = alignmentName.equalsIgnoreCase( "BottomRight");
                if( equal )
                  alignment = BackgroundImage.ALIGN_BOTTOM_RIGHT;
                else
                {
                  equal = alignmentName.equalsIgnoreCase( "Bottom");
                  if( equal )
                    alignment = BackgroundImage.ALIGN_BOTTOM;
                  else
                  {
                    equal = alignmentName.equalsIgnoreCase( "BottomLeft");
                    if( equal )
                      alignment = BackgroundImage.ALIGN_BOTTOM_LEFT;
                    else
                    {
                      equal = alignmentName.equalsIgnoreCase( "Left");
                      if( equal )
                        alignment = BackgroundImage.ALIGN_LEFT;
                      else
                      {
                        equal = alignmentName.equalsIgnoreCase( "Center");
                        if( equal )
                          alignment = BackgroundImage.ALIGN_CENTER;
                        else
                        {
                          Trace.logInfo( decode( "" ), decode( "" ) + alignmentName );
                          continue;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }

        // add this pair to the collection at this time
        if(( width != 0 ) || ( height != 0 ))
          vector.addElement( new BackgroundImage( image, imageType, alignment, width, height ));
        else
          vector.addElement( new BackgroundImage( image, imageType, alignment ));
      }
      catch( MissingResourceException e )
      {
        Trace.logInfo( decode( "" ), decode( "" ));

        // terminate, all images have been tested
        break;
      }
      catch( Exception e )
      {
        Trace.logInfo( decode( "" ), decode( "" ));
      }
    }// end of for/next loop

    // return active pairs to the caller
    int numberActive = vector.size();
    BackgroundImage[][] array = new BackgroundImage[ 2 ][];
    array[ 0 ] = new BackgroundImage[ numberActive ];
    vector.copyInto( array[ 0 ]);
    return array[ 0 ];
  }

  /**
  * resolve the icon for this application.
  * <p><ul>
  * <b>Returns:</b> the application icon as ImageIcon instance.
  */
  static public ImageIcon getApplicationIcon()
  {
    // retrieve base type, locate resource package for this class
    if( resourceClass == null )
      resourceClass = classForName( "com.valtarex.avworks.services.AVWorksBranding");
    ImageIcon icon = new ImageIcon( resourceClass.getResource( "/com/valtarex/avworks/services/images/avworks.gif"));
    return getImage( "ApplicationIcon", icon );
  }

/*
 * the following methods accept branding strings from the AVWorks branding
 * resource bundle, and those values are returned from the methods.
 */

  static public String getProductName()
  {
    return getString( "ProductName", "AVWorks");
  }

  static public String getLicensedOptionsSupport()
  {
    return getString( "LicensedOptionsSupport", "false");
  }

  // identifies number segments in a license key
  static public int getLicensedOptionKeySegments()
  {
    return getInteger( "LicensedOptionKeySegments", 5 );
  }

  static public int getLicensedOptionKeyLength()
  {
    return getInteger( "LicensedOptionKeyLength", 4 );
  }

  static public String getLDAPAuthenticationSupport()
  {
    return getString( "LDAPAuthenticationSupport", "false");
  }

  // identifies if LDAP will be the only login type
  static public String getLDAPAuthenticationOnly()
  {
    return getString( "LDAPAuthenticationOnly", "false");
  }

  // used to provide alternate names for appliances
  static public String getApplianceName( boolean plural )
  {
    if( plural )
      return getString( "AppliancesName", "Appliances");
    else
      return getString( "ApplianceName", "Appliance");
  }

  // used to provide alternate names for servers
  static public String getServerName( boolean plural )
  {
    if( plural )
      return getString( "ServersName", "Servers");
    else
      return getString( "ServerName", "Server");
  }

  // used to provide alternate names for dsriqs
  static public String getDsrIqName( boolean plural )
  {
    if( plural )
      return getString( "DsrIqsName", "DSRIQs");
    else
      return getString( "DsrIqName", "DSRIQ");
  }

  // used to provide alternate names for cascade switches
  static public String getCascadeSwitchName( boolean plural )
  {
    if( plural )
      return getString( "CascadeSwitchesName", "Cascade Switches");
    else
      return getString( "CascadeSwitchName", "Cascade Switch");
  }

  // recall list of tokens to be treated as pre-defined macro groups
  static public String[] getDefaultMacroGroups( boolean plural )
  {
    StringTokenizer tokenizer = new StringTokenizer( getString( "DefaultMacroGroups", "Windows,Linux,Sun"), ",");
    int count = tokenizer.countTokens();
    String[] tokens = new String[ count ];
    int i =0;
    while( tokenizer.hasMoreElements() )
      tokens[ i++ ] = tokenizer.nextToken();
    return tokens;
  }

  static public String getDBaseDirectoryName()
  {
    return getString( "DBaseDirectoryName", "AVWorks");
  }

  static public boolean getDefaultDirectDraw()
  {
    return getBoolean( "DefaultDirectDraw", true );
  }

  static public boolean getDefaultAddressRange()
  {
    return getBoolean( "DefaultAddressRange", true );
  }

  static public boolean getDisplaySearchNetworkAddressRange()
  {
    return getBoolean( "DisplaySearchNetworkAddressRange", false );
  }

  // class name for the cascade switch filter, or null if none is branded
  static public String getCascadeSwitchFilterClass()
  {
    String s = getString( "CascadeSwitchFilterClass", "" );
    if( s.equals( "" ))
      s = null;
    return s;
  }

  // this flag controls the clearing of offline rips
  static public boolean getClearOfflineRips()
  {
    return getBoolean( "ClearOfflineRips", false );
  }

  static public boolean getInteroperabilityFeature()
  {
    return getBoolean( "InteroperabilityFeature", false );
  }

// state of this flag indicates if pre-emption warning should be given
  static public boolean getPreemptionWarningFeature()
  {
    return getBoolean( "PreemptionWarningFeature", false );
  }

  // used to override the copyright notice
  static public String getCopyrightNotice()
  {
    return getString( "CopyrightNotice", "Copyright (c) Valtarex. All rights reserved.");
  }

  // used to enable/disable editing of video viewer macros
  static public boolean isVideoViewerMacroEditorEnabled()
  {
    return getBoolean( "VideoViewerMacroEditorEnabled", true );
  }

  /* Used to provide alternate definitions of macros on the video viewer.
   * There is a single property key for each macro, built from a prefix and a
   * sequence number starting at zero. Each value is split into exactly three
   * parts; reading stops at the first missing key or at the first value that
   * does not have three parts.
   */
  static public String[][] getBrandableVideoMacros()
  {
    int n = 0;
    String s = getString( "VideoMacro" + n, null );
    Vector v = new Vector();
    while( s != null )
    {
      String[] parts = s.split( ",");
      if( parts.length != 3 )
      {
        Exception ex = new Exception(decode( "" ) + n + "" + s );
        Trace.logError( decode( "" ), decode( "" ), ex);
        break;
      }
      else
          v.add( parts );
      s = getString( "VideoMacro" + ++n, null );
    }
    int v_size = v.size();
    String[][] macros = new String[v_size][];
    for( int i = 0; i < v_size; i++ )
      macros[i] = (String [] ) v.get( i );
    return macros;
  }

  /**
   * Queries for the branded setting of the override admin feature.
   * <p><ul>
   * <b>Returns:</b> the type of override admin feature in effect.
   */
  static public String getOverrideAdminFeature()
  {
    return getString( "OverrideAdminFeature", "none");
  }

/**
 * This method may be called to determine if the credential cache feature shall
 * be enabled or not.
 * @return an indication of whether or not the feature is supported
 */
  static public boolean isCacheCredSupported()
  {
    return getBoolean( "CacheCredSupported", false );
  }

  /**
  * test entry point that logs a sample branded color, the background images
  * that were found, and reads the brandable video macros.
  */
  public static void main( String[] args )
  {
    Trace.startLogging(null);

    Color backgroundColor = getColor( "BackgroundColor", new Color( 255, 255, 255 ));
    String balanceMessage = decode( "" );
    Trace.logInfo( decode( "" ), balanceMessage + backgroundColor.getRed() );
    balanceMessage = decode( "" );
    Trace.logInfo( decode( "" ), balanceMessage + backgroundColor.getGreen() );
    balanceMessage = decode( "" );
    Trace.logInfo( decode( "" ), balanceMessage + backgroundColor.getBlue() );

    BackgroundImage[] images = getBackgroundImages( "BackgroundImage");
    String backgroundImagesFound = decode( "" ) + images.length + decode( "" );
    Trace.logInfo( decode( "" ), backgroundImagesFound );
    for( int i = 0; i < images.length; i++ )
    {
      Image image = images[ i ].getImage();
      backgroundImagesFound = decode( "" ) + i + decode( "" ) + image.toString();
      Trace.logInfo( decode( "" ), backgroundImagesFound );
    }
    getBrandableVideoMacros();
  }// end of method main()


  // reverses the XOR scrambling applied to the string constants of this class
  private static String decode(String str) { char[] arr = str.toCharArray(); int decInd = 0; int len = arr.length; while (decInd < len) { int mod = decInd % 5; arr[decInd] = (char) (arr[decInd] ^ (mod == 0 ? 110 : mod == 1 ? 60 : mod == 2 ? 19 : mod == 3 ? 48 : 5));decInd++;}return new String(arr); } private static Class classForName(String name) {try { return Class.forName(name); }catch(ClassNotFoundException e) {throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);} } 
}// end of class AVWorksBranding
