package com.ralletor.toolset.core.data.dao;

import com.ralletor.afw.comm.Connector;
import com.ralletor.afw.comm.ConnectorErrorListener;
import com.ralletor.afw.comm.ConnectorListener;
import com.ralletor.afw.comm.ErrorHandlingConnector;
import com.ralletor.toolset.core.comm.KeepAliveTest;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Settings data object for one communication channel (serial, ethernet or offline). It also acts
 * as the connector's listener: it counts read/write errors, disables the owning device, and runs a
 * keep-alive test while connected.
 */
public class CommunicationDataObject extends AbstractSettingsDataObject implements ConnectorListener, ConnectorErrorListener {

  private static final long serialVersionUID = 7373920144959496616L;
  
  protected static final String STATUS = "status";
  protected static final String CONNECTED = "connected";
  protected static final String ERROR_COUNT = "error.count";
  
  private static final int DEFAULT_MAX_ERROR_COUNT = 3;
  private static final int DEFAULT_KEEP_ALIVE_TEST_TIMEOUT = 240;
  
  // ------- attributes
  
  public static final String TAGNAME = "communication";
  public static final String ATTR_ADDRESS = "address";
  public static final String ATTR_TYPE = "type";
  public static final String TYPE_SERIAL = "serial";
  public static final String TYPE_ETHERNET = "ethernet";
  public static final String TYPE_OFFLINE = "offline";
  public static final String ATTR_KEEP_ALIVE_TEST_TO = "keepalive.test.to";
  
  // --------- setting params
  
  // for serial
  public static final String PARAM_SERIAL_COMPORT = "serial.port";
  public static final String PARAM_SERIAL_BAUDRATE = "serial.baudrate";
  public static final String PARAM_SERIAL_PARITY = "serial.parity";
  public static final String PARAM_SERIAL_DATABITS = "serial.databits";
  public static final String PARAM_SERIAL_STOPBITS = "serial.stopbits";
  
  // for tcpip
  public static final String PARAM_ETHERNET_ADDRESS = "eth.address";
  public static final String PARAM_ETHERNET_PORT = "eth.port";
  public static final String PARAM_ETHERNET_PROXY_ADDRESS = "eth.proxy.address";
  public static final String PARAM_ETHERNET_PROXY_PORT = "eth.proxy.port";
  public static final String PARAM_ERROR_MAX_COUNT = "error.max.count";
  
  // ************ member vars
  
  private ErrorHandlingConnector connector;
 
  /** true if the error counter is used */
  protected boolean usesErrorCount = false;
  
  /** the communication error counter */
  protected int errorCount = 0;
  
  /** listener must implement CommDAOErrorListener in order to get informed if errorcount is exceeded */
  protected List<CommDAOErrorListener> errorCountExceededListeners = new ArrayList<CommDAOErrorListener>();
  
  
  private KeepAliveTest keepAliveTest;
  
  
  /**
   * The error maximum is always an allowed setting, so it can be stored here before any type is
   * set. The default maximum is 3.
   */
  public CommunicationDataObject() {
    super(TAGNAME);
    setMaximumErrorCount(DEFAULT_MAX_ERROR_COUNT);
  }
  
  /**
   * communication can be either serial, ethernet or offline (this value can be
   * altered in the xml)
   * 
   * @return
   */
  public String getType() {
    return this.getAttributeValue(ATTR_TYPE);
  }

  /**
   * sets the type of communication
   * 
   * @throws ValidationException
   */
  public void setType(String typeToSet) throws ValidationException {
    // A null type throws NullPointerException. Only the three TYPE_ constants are accepted.
    if (!typeToSet.equals(TYPE_SERIAL) && !typeToSet.equals(TYPE_ETHERNET) && !typeToSet.equals(TYPE_OFFLINE))
    {
      throw new ValidationException("Invalid communication type '" + typeToSet + "'");
    }
    setAttributeValue(ATTR_TYPE, typeToSet);
  }

  public int getAddress() {
    return this.getAttributeValueAsInt(ATTR_ADDRESS);
  }

  public void setAddress(int addressToSet) throws ValidationException {
    setAttributeValue(ATTR_ADDRESS, addressToSet);
  }

  public boolean isSerialComm() {
    String t = getType();
    // A missing type attribute yields false from all three isXxxComm checks.
    return t != null && t.equals(TYPE_SERIAL);
  }

  public boolean isEthernetComm() {
    String t = getType();
    return t != null && t.equals(TYPE_ETHERNET);
  }

  public boolean isOfflineComm() {
    String t = getType();
    return t != null && t.equals(TYPE_OFFLINE);
  }
  
  /**
   * sets the RS232 settings with parity "None", 8 databits and 1 stopbit
   * 
   * @param comPort
   * @param baudrate
   */
  public void setSerialSettings( 
                                String comPort, 
                                int baudrate )
  {
    setSerialSettings( comPort, baudrate, "None", 8, 1 );
  }
  
  /**
   * the RS232 settings are specified with the following settings
   * 
   * @param comPort
   * @param baudrate
   * @param parity
   * @param databits
   * @param stopbits
   */
  public void setSerialSettings( 
                                String comPort, 
                                int baudrate,
                                String parity,
                                int databits,
                                int stopbits )
  {
    // The type is set first because isSettingAllowed admits the serial parameters only while the
    // type is serial. Any failure is only logged at debug level.
    try {
      setType( TYPE_SERIAL );
      setSetting(PARAM_SERIAL_COMPORT, comPort);
      setSetting(PARAM_SERIAL_BAUDRATE, "" + baudrate);
      setSetting(PARAM_SERIAL_PARITY, parity);
      setSetting(PARAM_SERIAL_DATABITS, "" + databits);
      setSetting(PARAM_SERIAL_STOPBITS, "" + stopbits);
    } catch (Exception e) {
      getLogger().debug("Encountered problems while setting up serial.");
    }
  }

  /**
   * get the serial port
   * 
   * @return
   */
  public String getSerialPort() {
    return this.getSetting(PARAM_SERIAL_COMPORT);
  }

  /**
   * get the serial baudrate
   * 
   * @return
   */
  public String getSerialBaudrate() {
    return this.getSetting(PARAM_SERIAL_BAUDRATE);
  }
  
  /**
   * serial parity
   * 
   * @return
   */
  public String getSerialParity() {
    return this.getSetting(PARAM_SERIAL_PARITY);
  }
  
  /**
   * the databits for serial communication 
   * 
   * @return
   */
  public int getSerialDatabits() {
    return this.getSettingAsInt(PARAM_SERIAL_DATABITS);
  }
  
  /**
   * the amount of stopbits for serial communication
   * @return
   */
  public int getSerialStopbits() {
    return this.getSettingAsInt(PARAM_SERIAL_STOPBITS);
  }
  
  /**
   * sets the Ethernet settings 
   * @param address ip address
   * @param port port number
   */
  public void setEthernetSettings( String address, int port ) {
    // A null proxy address skips the proxy settings.
    setEthernetSettings(address, port, null, 0);
  }
  
  /**
   * sets the Ethernet settings 
   * @param address ip address
   * @param port port number
   */
  public void setEthernetSettings( 
                                  String address, 
                                  int port,
                                  String proxyAddress,
                                  int proxyPort )
  {
    // Any exception here is swallowed without a log entry.
    try {
      setType( TYPE_ETHERNET );
      setSetting(PARAM_ETHERNET_ADDRESS, address);
      setSetting(PARAM_ETHERNET_PORT, "" + port);
      // The proxy is stored only when both address and port are usable. Otherwise any proxy
      // settings already stored are left as they are.
      if(proxyAddress != null && proxyPort > 0) {
        setSetting(PARAM_ETHERNET_PROXY_ADDRESS, proxyAddress);
        setSetting(PARAM_ETHERNET_PROXY_PORT, "" + proxyPort);
      }
    } catch (Exception e) {
      
    }
  }
  
  /**
   * get the ethernet address
   * @return
   */
  public String getEthernetAddress() {
    return this.getSetting(PARAM_ETHERNET_ADDRESS);
  }
  
  /**
   * get the ethernet port
   * @return
   */
  public int getEthernetPort() {
    return this.getSettingAsInt(PARAM_ETHERNET_PORT);
  }
  
  /**
   * get the proxy address to pass through
   * @return ip (v4) address
   */
  public String getEthernetProxyAddress() {
    return this.getSetting(PARAM_ETHERNET_PROXY_ADDRESS);
  }

  
  public int getEthernetProxyPort() {
    return this.getSettingAsInt(PARAM_ETHERNET_PROXY_PORT);
  }
  
  /**
   * sets the max error count for this device
   * @param maximum
   */
  public void setMaximumErrorCount(int maximum) {
    setSetting(PARAM_ERROR_MAX_COUNT, maximum);
  }
  
  /**
   * returns the maximum error count for this device
   * @return
   */
  public int getMaximumErrorCount() {
    return getSettingAsInt(PARAM_ERROR_MAX_COUNT);
  }
  
  /**
   * get the connection string used for the connector
   * 
   * @return
   */
  public String getConnectionString()
  {
    
    // Serial form is port,baud,databits,stopbits,parity, e.g. "COM1,9600,8,1,None". Ethernet form
    // is address:port, with ">proxyAddress:proxyPort" appended when a proxy address is stored.
    // Offline or unknown types return null.
    if (isSerialComm())
    {
      StringBuilder sb = new StringBuilder();
      sb.append( getSerialPort() );
      sb.append( "," );
      sb.append( getSerialBaudrate() );
      sb.append( "," );
      sb.append( getSerialDatabits() );
      sb.append( "," );
      sb.append( getSerialStopbits() );
      sb.append( "," );
      sb.append( getSerialParity() );
      return sb.toString();
    }
    else if (isEthernetComm())
    {
      StringBuilder sb = new StringBuilder();
      sb.append( getEthernetAddress() );
      sb.append( ":" );
      sb.append( getEthernetPort() );
      
      if(getEthernetProxyAddress() != null) {
        sb.append( ">" );
        sb.append( getEthernetProxyAddress() );
        sb.append( ":" );
        sb.append( getEthernetProxyPort() );
      }
      return sb.toString();
    }
    return null;
  }

  /**
   * get ConnectionAccountDataObject for given user name or null
   * @param username
   * @return ConnectionAccountDataObject or null
   */
  public ConnectionAccountDataObject getAccountFor(String username) {
    ConnectionAccountDataObject retrievedAccount = null;

    // Every account must have a user name, because a null user throws NullPointerException here. A
    // null username never matches and yields null.
    for (ConnectionAccountDataObject account : getAccounts()) {
      if (account.getUser().equals(username)) {
        retrievedAccount = account;
        break;
      }
    }
    
    if (retrievedAccount == null) {
      getLogger().debug("no ConnectionAccountDataObject found for '" + username + "'");
    }

    return retrievedAccount;
  }
  
  /**
   * returns ConnectionAccountDataObject for given user name, creating and
   * adding a new one if none exists
   * @param username
   * @return ConnectionAccountDataObject (Non null)
   */
  public ConnectionAccountDataObject checkAccountFor(String username) {
    ConnectionAccountDataObject account = getAccountFor(username);
    if (account == null) {
      account = new ConnectionAccountDataObject();
      account.setUser(username);
      add(account);

    }
    return account;
  }

  public List<ConnectionAccountDataObject> getAccounts() {
    return getChildsOfClass(ConnectionAccountDataObject.class);
  }
  
  /**
   * get the data display string
   * @return
   */
  public String getDisplayString()
  {
    StringBuilder sb = new StringBuilder();
    // Serial output has no separator before "Address:", e.g. "RS232-COM1Address:5".
    if (isSerialComm())
    {
      sb.append("RS232-");
      sb.append(getSerialPort());
      sb.append("Address:");
      sb.append(getAddress());
    }
    else if (isEthernetComm())
    {
      sb.append("Ethernet-");
      sb.append(getEthernetAddress());
    }
    else
    { 
      sb.append("unknown communication channel");
    }
    return sb.toString();
  }
  
  /**
   * Gets the Device this communication data belongs to
   * @return the Device or null if it does not belong to a device
   */
  public AbstractDeviceDataObject getDevice() {
    if(getParent() instanceof AbstractDeviceDataObject) {
      return (AbstractDeviceDataObject) getParent();
    }
    return null;
  }
  
  @Override
  protected void parseSetting(String name, Element el) {
    
  }

  @Override
  protected String setSettingParameters(String name, Element el) {
    return null;
  }

  /**
   * returns true if the given setting is allowed by the current communication
   * type, 
   * @see AbstractDataObject#isSettingAllowed
   */
  @Override
  public boolean isSettingAllowed(String settingName) {
    // Names not listed below are rejected. Serial and ethernet parameters are allowed only while
    // the matching type is set.
    boolean isSettingAllowed = false;
    
    if (   settingName.equals(PARAM_SERIAL_BAUDRATE)
        || settingName.equals(PARAM_SERIAL_COMPORT)
        || settingName.equals(PARAM_SERIAL_PARITY)
        || settingName.equals(PARAM_SERIAL_DATABITS)
        || settingName.equals(PARAM_SERIAL_STOPBITS))
    {      
      isSettingAllowed = this.isSerialComm();
    }
    else if ( settingName.equals(PARAM_ETHERNET_ADDRESS)
           || settingName.equals(PARAM_ETHERNET_PORT)
           || settingName.equals(PARAM_ETHERNET_PROXY_ADDRESS)
           || settingName.equals(PARAM_ETHERNET_PROXY_PORT)) 
    {
      isSettingAllowed = this.isEthernetComm();
    }
    else if( settingName.equals(PARAM_ERROR_MAX_COUNT) )
    {
      isSettingAllowed = true;
    }
    
    return isSettingAllowed;
  }

  @Override
  protected void doSetOfflineValues() throws Exception {
    this.setAttributeValue(ATTR_ADDRESS, "OFFLINE");
    this.setAttributeValue(ATTR_TYPE, TYPE_OFFLINE);
    this.setAttributeValue(ATTR_KEEP_ALIVE_TEST_TO, String.valueOf(DEFAULT_KEEP_ALIVE_TEST_TIMEOUT));
  }
  
  @Override
  public void clear() {
    // The keep-alive test is stopped after the base data is cleared, so no test keeps running for
    // a cleared object.
    super.clear();
    stopKeepAliveTest();
  }

  /**
   * Adds the given CommDAOErrorListener to inform when the error count is exceeded
   * @param l
   */
  protected void addErrorExceededListener(CommDAOErrorListener l) {
    errorCountExceededListeners.add(l);
  }

  /**
   * clears the listener list
   */
  public void clearErrorExceededListener() {
    errorCountExceededListeners.clear();
  }

  
  /**
   * will reset the errorCount to 0
   */
  public void resetErrorCount() {
    errorCount = 0;
    if(keepAliveTest != null) {
      keepAliveTest.resetTimer();
    }
  }

  /**
   * returns the current Error Count
   * @return
   */
  public int getErrorCount() {
    return errorCount;
  }

  /**
   * true if this uses the error counter
   * @return boolean
   */
  public boolean usesErrorCount() {
    return usesErrorCount;
  }

  /**
   * sets the communication setting flag for using the error counter concept
   * when activated the device will disable itself after n errors
   * @param useErrorCounter
   * 
   */
  public void setUsesErrorCount(boolean useErrorCounter) {
    this.usesErrorCount = useErrorCounter;
  }

  /**
   * returns true if the current ErrorCount is exceeded
   * @return
   */
  public boolean isErrorCountExceeded() {
    // Reports true for any count at or above the maximum, but only while counting is enabled.
    return usesErrorCount && errorCount >= getMaximumErrorCount();
  }
  
  protected void increaseErrorCount()
  {
    // With counting disabled, errors are neither counted nor reported.
    if (!usesErrorCount) { return; }
    
    ++errorCount;
    
    checkErrorCount();
  }

  protected void checkErrorCount() {
    // Uses == rather than >=, so the device is disabled and listeners are told only once, when the
    // count reaches the maximum. With maximum 3, the third error fires and the fourth does not,
    // until resetErrorCount.
    if(usesErrorCount && errorCount == getMaximumErrorCount()) {
      if(getDevice() != null) {
        getDevice().setEnabled(false, false);
      }
      
      for (CommDAOErrorListener l : errorCountExceededListeners) {
        l.onErrorCountExceeded(this);
      }
    }
  }
  
  /**
   * Disables the device whether or not error counting is enabled.
   */
  public void onConnectionLost() {
    if(getDevice() != null) {
      getDevice().setEnabled(false, false);
      getLogger().warning("Connection lost with " + getDevice().getName() + "(" + getEthernetAddress() + "): projector disabled");
    }
    
    for (CommDAOErrorListener l : errorCountExceededListeners) {
      l.onConnectionLost(this);
    }
  }
  
  public void setConnector(ErrorHandlingConnector c) {
    // dispose in case of replace
    if(connector != null) {
      connector.removeConnectorListener(this);
      connector.removeErrorListener(this);
    }
    
    if(keepAliveTest != null && keepAliveTest.isRunning()) {
      keepAliveTest.stopRunning();
      keepAliveTest = null;
    }
    
    if(c != null) {
      this.connector = c;
      this.connector.addErrorListener(this);
      this.connector.addConnectorListener(this);
      
      // onConnect will not fire for a connection made before registration, so the test is started
      // here.
      if(this.connector.isConnected()) {
        // in case it was connected prior to setting the connector
        startKeepAliveTest();
      }
    }
  }
  
  private void stopKeepAliveTest() {
    if(keepAliveTest != null) {
      keepAliveTest.stopRunning();
      keepAliveTest = null;
    }
  }
  
  /**
   * A timeout of 0 or less disables the keep-alive test. Returns whether a test was started.
   */
  private boolean startKeepAliveTest() {
    if(getKeepAliveTestTimeout() > 0) {
      keepAliveTest = new KeepAliveTest(this);
      keepAliveTest.setTimeBetweenTests(getKeepAliveTestTimeout());
      keepAliveTest.start();
      return true;
    }
    return false;
  }
  
  private int getKeepAliveTestTimeout() {
    String s = this.getAttributeValue(ATTR_KEEP_ALIVE_TEST_TO);
    // A missing attribute is filled with the default 240 and stored, so later reads see the same
    // value.
    if(s == null) {
      try {
        this.setAttributeValue(ATTR_KEEP_ALIVE_TEST_TO, String.valueOf(CommunicationDataObject.DEFAULT_KEEP_ALIVE_TEST_TIMEOUT));
      } catch(ValidationException e) {}
    }
    return this.getAttributeValueAsInt(ATTR_KEEP_ALIVE_TEST_TO);
  }
  
  // *********************** callbacks ****************************************

  @Override
  public void onConnect(Connector con) {
    // Stops any running test before starting a new one, so a reconnect never leaves two tests
    // running.
    stopKeepAliveTest();
    startKeepAliveTest();
  }

  @Override
  public void onDisconnect(Connector con) {
    stopKeepAliveTest();
  }

  @Override
  public void onConnectorReadWriteError(Connector connector, Object deviceInfo, String errorMessage) {
    if(isEthernetComm()) {
      increaseErrorCount();
      
    } else if(isSerialComm()) {
      // Non-Integer deviceInfo is treated as address 0. If the own address cannot be read, 0 is
      // used as well.
      int projectorAddress = 0;
      
      if (deviceInfo instanceof Integer) {
        projectorAddress = (Integer)deviceInfo;
      }

      int current = 0;
      try {
        current = getAddress();
      } catch (Exception e) {
        getLogger().error("failed to get current address");
      }

      // Serial lines can carry several devices. Only errors for this address or for 255 count.
      if (projectorAddress == current || projectorAddress == 255) {
        increaseErrorCount();
      }
    }
  }

  @Override
  public void onConnectorReadWriteOK(Connector connector, Object deviceInfo) {
    // Any successful read or write clears the error count.
    resetErrorCount();
    if(keepAliveTest != null) {
      keepAliveTest.resetTimer();
    }
  }

  /**
   * treats a connector error as a lost connection
   * @see ConnectorErrorListener
   */
  @Override
  public void onConnectorError(Connector connector, Exception error) {
    onConnectionLost();
  }
 
  @Override
  public List<Element> getChildrensXML(Document doc) {
    // Accounts not flagged for storage are left out. All other children are written, and null
    // elements are dropped.
    List<Element> lst = new ArrayList<Element>();
    for (AbstractDataObject c : getChilds()) {
      if(c instanceof ConnectionAccountDataObject) {
        ConnectionAccountDataObject acc = (ConnectionAccountDataObject) c;
        
        if(!acc.isStoreInConfiguration()) { 
          // do not store this account
          continue;
        }
      }
      
      Element el = c.createStateToXML(doc);
      if (el != null) {
        lst.add(el);
      }
    }
    return lst;
  }
  
  @Override
  public Element createStateToXML(Document doc) {
    
    Element baseEl = super.createStateToXML(doc);
    
    // Adds e.g. <status connected="OK" error.count="NOK"/>. error.count is "NOK" only while
    // isErrorCountExceeded is true.
    Element statusElement = doc.createElement(STATUS);
    
    statusElement.setAttribute(CONNECTED, ( connector != null && connector.isConnected() ? "OK" : "NOK" ));
    statusElement.setAttribute(ERROR_COUNT, ( isErrorCountExceeded() ? "NOK" : "OK" ));
    
    baseEl.appendChild(statusElement);
    
    return baseEl;
  }
  
  @Override
  public void createStateFromXML(Element el) {
    // first remove the status tags before the base class parses the element
    NodeList childs = el.getChildNodes();
    // The status element is output-only runtime state. It is removed so the base parser never
    // treats it as configuration.
    for (int i = 0; i < childs.getLength(); i++) {
      Node node = childs.item(i);
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        Element childEl = (Element) node;
        if (STATUS.equalsIgnoreCase(childEl.getTagName())) {
          el.removeChild(childEl);
        }
      }
    }
    super.createStateFromXML(el);
  }
}
