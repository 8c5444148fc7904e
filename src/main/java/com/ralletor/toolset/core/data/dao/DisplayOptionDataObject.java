/*
 * Stores which device details a user interface should show, as boolean settings, plus the side for
 * that display given as one of four compass names. Each setter maps to exactly one setting key,
 * and the matching getter reads that key back. doSetOfflineValues fills in a preset where only the
 * name is shown, on the east side. Every setting name is accepted, and no setting needs extra
 * parsing.
 */
package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import org.w3c.dom.Element;

/**
 * decorator like data object defining the device options to display in the ui
 * 
 *
 */
public class DisplayOptionDataObject extends AbstractSettingsDataObject {
  
  private static final long serialVersionUID = 4652749059900632018L;
  
  public static final String TAGNAME = "decorator.displayoptions";
  
  /**
   * Setting keys; each setter writes one of these, and the matching getter reads it back.
   */
  public static final String PARAM_LAMP_POWER = "lamp.power";
  public static final String PARAM_ACTIVEFILES = "active.files";
  public static final String PARAM_PATTERNS = "pattern";
  public static final String PARAM_NAME = "name";
  public static final String PARAM_TYPE = "show.type";
  public static final String PARAM_CONNECTION = "connection";
  public static final String PARAM_TEXT = "text";
  public static final String PARAM_POSITION = "position";
  
  /**
   * The only values setDisplayPosition accepts, apart from the empty string.
   */
  public static final String NORTH = "north";
  public static final String EAST = "east";
  public static final String SOUTH = "south";
  public static final String WEST = "west";
  
  public DisplayOptionDataObject() {
    super(TAGNAME);
  }
  
  public void setDisplayLampPower(boolean display) {
    setSetting(PARAM_LAMP_POWER, display);
  }
  
  public void setDisplayActiveFiles(boolean display) {
    setSetting(PARAM_ACTIVEFILES, display);
  }

  public void setDisplayPatterns(boolean display) {
    setSetting(PARAM_PATTERNS, display);
  }
  
  public void setDisplayName(boolean display) {
    setSetting(PARAM_NAME, display);
  }
  
  public void setDisplayType(boolean display) {
    setSetting(PARAM_TYPE, display);
  }
  
  public void setDisplayConnection(boolean display) {
    setSetting(PARAM_CONNECTION, display);
  }
  
  /**
   * Pairs with getDisplayText, though it lacks the set prefix the other setters use.
   */
  public void displayText(boolean display) {
    setSetting(PARAM_TEXT, display);
  }

  /**
   * sets the display position
   * supported positions listed in this class as constants
   * @param displayPosition
   * @throws IllegalArgumentException
   */
  public void setDisplayPosition(String displayPosition) {
    // Validates before storing: anything other than the four constants or the empty string throws
    // IllegalArgumentException before any setting is written, and a null argument fails here with
    // a NullPointerException.
    if(     !displayPosition.equals(NORTH) 
        &&  !displayPosition.equals(EAST)
        &&  !displayPosition.equals(SOUTH)
        &&  !displayPosition.equals(WEST)
        &&  !displayPosition.equals("")
      )
  {
  throw new IllegalArgumentException("Unsupported display position '" + displayPosition + "'.");
}

// The empty string counts as a request for the default, so setDisplayPosition("") stores east.
if(displayPosition.equals(""))
{
  displayPosition = EAST;
}
    
    setSetting(PARAM_POSITION, displayPosition);
  }
  
  /**
   * Each getter converts the stored setting back to a boolean through getSettingAsBoolean.
   */
  public boolean getDisplayLampPower() {
    return getSettingAsBoolean(PARAM_LAMP_POWER);
  }
  
  public boolean getDisplayActiveFiles() {
    return getSettingAsBoolean(PARAM_ACTIVEFILES);
  }

  public boolean getDisplayPatterns() {
    return getSettingAsBoolean(PARAM_PATTERNS);
  }
  
  public boolean getDisplayName() {
    return getSettingAsBoolean(PARAM_NAME);
  }
  
  public boolean getDisplayType() {
    return getSettingAsBoolean(PARAM_TYPE);
  }
  
  public boolean getDisplayConnection() {
    return getSettingAsBoolean(PARAM_CONNECTION);
  }
  
  public boolean getDisplayText() {
    return getSettingAsBoolean(PARAM_TEXT);
  }
  
  public String getDisplayPosition() {
    return getSetting(PARAM_POSITION);
  }

  @Override
  public void doSetOfflineValues() {
    setDisplayLampPower(false);
    setDisplayActiveFiles(false);
    setDisplayPatterns(false);
    setDisplayName(true);
    setDisplayConnection(false);
    displayText(false);
    // Passing EAST takes the validated path, so this call never throws.
    setDisplayPosition(EAST);
    setDisplayType(false);
  }
  
  /**
   * No setting needs custom parsing, so this method and setSettingParameters do nothing.
   */
  @Override
  protected void parseSetting(String name, Element el) {
  }

  @Override
  protected String setSettingParameters(String name, Element el) {
    return null;
  }

  /**
   * Returns true for every name, including names not declared as constants here.
   */
  @Override
  public boolean isSettingAllowed(String name) {
    return true;
  }
}
