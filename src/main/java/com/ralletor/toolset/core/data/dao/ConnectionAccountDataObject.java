package com.ralletor.toolset.core.data.dao;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.util.lang.EncryptionException;
import com.ralletor.util.lang.StringEncryption;

import org.w3c.dom.Element;

/**
 * Login account of a communication channel. The password is kept in the pwd attribute in encrypted
 * form only.
 */
public class ConnectionAccountDataObject extends AttributeParsingDataObject {
  private static final long serialVersionUID = 3945725939533478764L;
  
  private static Logger logger = Logger.getInstanceFor(ConnectionAccountDataObject.class); 

  private static final String TAG = "account";
  
  protected static final String ATTR_NAME = "name";
  protected static final String ATTR_PASSWORD = "pwd";
  protected static final String ATTR_PROMPT = "prompt";
  protected static final String ATTR_ALT_PROMPT = "alt_prompt";
  
  protected static StringEncryption encryptor;
  static {
    // A failure here is only logged, and encryptor then stays null for the whole class.
    try {
      encryptor = new StringEncryption();
    }
    catch(Exception e) {
      logger.error("Failed to create string encryptor: " + e.getMessage(), e);
    }
    
  }

  /**
   * defines if this account is stored in configuration for
   * persistent storage
   */
  protected boolean storeInConfiguration = false;

  public ConnectionAccountDataObject() {
    super(TAG);
  }

  /**
   * pwdEnc must already be encrypted. It is stored as given.
   */
  public ConnectionAccountDataObject(String userName, String pwdEnc) {
    super(TAG);
    setUser(userName);
    setPasswordEncrypted(pwdEnc);
  }

  public String getUser() {
    return getAttributeValue(ATTR_NAME);
  }

  public void setUser(String userName) {
    try {
      setAttributeValue(ATTR_NAME, userName);
    } catch (Exception e) {
      getLogger().error("Could not set name");
    }
    
  }

  public String getPassword() {
    // Returns null when no password is stored or decryption fails.
    String p = getPasswordEncrypted();
    if(p != null) {
      try {
        return encryptor.decrypt(p);
      }
      catch(EncryptionException e) {
        getLogger().error("Failed to decrypt password", e);
        return null;
      }
    }
    return null;
  }
  
  public String getPasswordEncrypted() {
    return getAttributeValue(ATTR_PASSWORD);
  }

  /**
   * Sets the password for this account.
   * The password will be stored encrypted!
   * @param password The new password to set
   */
  public void setPassword(String password) throws EncryptionException {
    // A null password clears the stored password instead of encrypting.
    String h = null;
    if(password != null) {
      h = encryptor.encrypt(password);
    }
    setPasswordEncrypted(h);
  }
  
  /**
   * Sets the encrypted password to set. Take care only valid encrypted strings
   * can be set here!
   * @param encryptedPassword
   */
  public void setPasswordEncrypted(String encryptedPassword) {
    try {
      setAttributeValue(ATTR_PASSWORD, encryptedPassword);
    } catch (ValidationException e) {
      logger.error("Error setting password");
    }
  }

  public String getPromptSign() {
    return getAttributeValue(ATTR_PROMPT);
  }
  
  public void setPromptSign(String prompt) {
    try {
      setAttributeValue(ATTR_PROMPT, prompt);
    } catch (ValidationException e) {
      logger.error("Error setting prompt");
    }
  }
  
  public String getAltPromptSign() {
    return getAttributeValue(ATTR_ALT_PROMPT);
  }
  
  public void setAltPromptSign(String altPrompt) {
    try {
      setAttributeValue(ATTR_ALT_PROMPT, altPrompt);
    } catch (ValidationException e) {
      logger.error("Error setting altPrompt");
    }
  }
  
  /**
   * @return boolean
   **/
  public boolean isStoreInConfiguration() {
    return storeInConfiguration;
  }
  
  /**
   * sets the configuration store mode
   * true means this account data object is stored in configuration
   * false otherwise
   * default: false
   * @param storeInConfiguration
   */
  public void setStoreInConfiguration(boolean storeInConfiguration) {
    this.storeInConfiguration = storeInConfiguration;
  }

  /**
   * An account read from a configuration was stored there, so it is stored again on the next save.
   */
  @Override
  public void createStateFromXML(Element element) {
    super.createStateFromXML(element);
    storeInConfiguration = true;
  }
}
