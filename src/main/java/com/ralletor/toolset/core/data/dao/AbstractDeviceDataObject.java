package com.ralletor.toolset.core.data.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.Connector;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.toolset.core.comm.ConnErrorExceededException;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.desktop.CoreDesktop;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.w3c.dom.Element;

/**
 * Class AbstractDeviceDataObject represents a controllable device that can be
 * connected by either serial (RS232) or Ethernet connection.
 * 
 */
public abstract class AbstractDeviceDataObject extends AbstractSettingsDataObject implements ConnectableDevice, GroupHierarchyElement
	{
	/**
	 * Timeout for one socket connect attempt in checkReachable, in milliseconds.
	 */
	protected static final int PING_TIMEOUT = 10000;	// 10s
	protected static final int PING_TRIES = 1;
	
	/*----------------- device attributes ----------------*/
	public static final String ATTR_TYPE		= "type";
	public static final String ATTR_NAME		= "name";
	public static final String ATTR_ENABLED = "enabled";
	/*----------------- device settings ----------------*/
	public static final String SETTING_SERIALNR = "serial";
	public static final String SETTING_RETRIEVED_TYPE = "retrieved.type"; 
	public static final String SETTING_STANDBY = "standby";
	
	/**
	 * Returned by getDefaultSerialBaudrate. Subclasses with other rates override that method.
	 */
	private static final int DEFAULT_BAUDRATE_LCD = 115200;
	
	/*----------------- members ----------------*/
	private Abstract_Barco_LCDDLP_Connector	connector;										// Eigentliche Verbindung zum Beamer
	private boolean usesConnectionErrorCount = false;											// Flag, ob ein error count verwaltet wird
	private CommDAOErrorListener connErrorListener = null;										// Listener, der auf errorCount > maxErrorCount reagiert

	protected AbstractDeviceDataObject(String tagname)
		{
		super(tagname);
		}
	
	/**
	 * On garbage collection, still-open connections are closed as a last resort. Errors during
	 * that are ignored.
	 */
	@Override
	protected void finalize() throws Throwable
		{
		super.finalize();
		// super.finalize runs first, so the connection is closed after the superclass cleanup.
		if( isDeviceConnected() )
			try
				{
				getLogger().warning("ControllableDevice@" + hashCode()+ " is being destructed, but still has an active connection -> disconnecting now ...");
				disconnectDevice();
				} 
			catch( Exception e )
				{
				getLogger().debug("Encountered problems while finalizing.");
				//ignore errors
				}
		}
	
	public String getName()
		{
		return getAttributeValue(ATTR_NAME);
		}
	
	/**
	 * Sets the name for this props
	 * 
	 * @param name The new name
	 * @throws IllegalArgumentException If a dataobject with this name alredy exists in the parent
	 */
	public void setName(String name)
		{
		if( name == null )
			throw new IllegalArgumentException("The name cannot be null");
		// Names must be unique among sibling groups and devices together, so a device cannot take
		// a group's name either. Siblings of other types are not checked, and reusing this
		// object's own name is allowed.
		if( getParent() != null )
			for( AbstractDataObject dataObject : getParent().getChilds() )
				if( dataObject != this ) // no need to break because only IllegalArgumentException in the if is possible
					if (dataObject instanceof GroupDataObject)		// duplicate group
						{
						if ( name.equals(((GroupDataObject)dataObject).getName()) )
							throw new IllegalArgumentException("There already is a GroupDataObject with the name "+name+" in this group.");
						}
					else if (dataObject instanceof AbstractDeviceDataObject)	// duplicate dev
						{
						if ( name.equals(((AbstractDeviceDataObject)dataObject).getName()) )
							throw new IllegalArgumentException("There already is a DeviceDataObject with the name "+name+" in this group.");
						}
		// A name rejected by validation is reported to the caller as IllegalArgumentException.
		// Other failures from setAttributeValue are only logged, and the old name may remain.
		try
			{
			setAttributeValue(ATTR_NAME, name);
			}
		catch( ValidationException e )
			{
			getLogger().debug("Error while setting name.");
			throw new IllegalArgumentException("The name " + name + " is not valid.", e);
			} catch (Exception e) {
				getLogger().debug("Error while setting name.");
			}
		}
	
	/**
	 * @return The display type of the device
	 */
	public String getType()
		{
		return getAttributeValue(ATTR_TYPE);
		}
	
	/**
	 * Sets this device's display type
	 * 
	 * @param type The device type
	 * @throws ValidationException If the type is null or not supported
	 */
	public void setType(String type) throws ValidationException
		{
		if( type == null )
			throw new ValidationException("Device type cannot be null");
		if( isTypeSupported(type))
			setAttributeValue(ATTR_TYPE, type);
		else throw new ValidationException("Projector of type '" + type + "' is not supported.");
		}

	/**
	 * Returns true if the given type is supported!
	 * @param type The type in question.
	 * @return If it is supported than returns true, if not then false.
	 */
	public abstract boolean isTypeSupported(String type);

	/**
	 * Sets the device enabled and disconnects the device if it gets disabled. 
	 * @param enabled If the device should be enabled.
	 * @param shouldSaveSetting If true the enabled is set to the dataobject otherwise not.
	 */
	public void setEnabled(boolean enabled, boolean shouldSaveSetting)
		{
		try 
			{
			// Disconnects only on the change from enabled to disabled. Enabling, or disabling an
			// already disabled device, leaves the connection alone.
			if(isEnabled() && !enabled)
				disconnectDevice();
			}
		catch (Exception e) 
			{
			getLogger().debug("Error setting enabling status");
			// This return still runs the finally block, so the apply/retrieve flag and the saved
			// attribute change even when the disconnect fails.
			return;
			} 
		finally
			{
			// Runs whether or not the disconnect succeeded, so the apply/retrieve flag always
			// follows the requested state.
			setApplyRetrieveEnabled(enabled,true);
			if( shouldSaveSetting ) 
				setAttributeValueAsYesNo(ATTR_ENABLED, enabled);
			}
		}
	
	/**
	 * return if this Element is enabled
	 */
	public boolean isEnabled()
		{
		return getAttributeValueAsBoolean(ATTR_ENABLED);
		}
	
	/**
	 * returns the retrieved type from the device 
	 * @return A type
	 */
	public String getRetrievedType()
		{
		return getSetting(SETTING_RETRIEVED_TYPE);
		}
	
	/**
	 * Sets the retrieved projector type.
	 * 
	 * @param type The retrieved type
	 */
	public void setRetrievedType(String type)
		{
		setSetting(SETTING_RETRIEVED_TYPE, type);
		}
	
	/**
	 * @return This device's serial number
	 */
	public String getSerial()
		{
		return getSetting(SETTING_SERIALNR);
		}

	/**
	 * Sets the device's serial number
	 * 
	 * @param serial The serial number
	 */
	public void setSerial(String serial)
		{
		setSetting(SETTING_SERIALNR, serial);
		}
	
	/**
	 * Set's the device's standby state (does not POWER off/on it!)
	 * 
	 * @param on true if device is in standby, false else
	 */
	public void setDeviceInStandby(boolean on)
		{
		// Stored as the strings "true" or "false", which isDeviceInStandby reads back.
		setSetting(SETTING_STANDBY, on ? Boolean.toString(true) : Boolean.toString(false));
		}

	/**
	 * Applies the device's standby state to the device (does not POWER off/on it!)
	 * 
	 * @param on true if device is in standby, false else
	 */
	public void applyDeviceInStandby(boolean on) throws ApplyException
		{
		applySetting(SETTING_STANDBY, on ? Boolean.toString(true) : Boolean.toString(false));
		}
	
	/**
	 * Returns the device-in-standby state from the DataObject. 
	 * The value might be not actual, if the state changed while was not in standby mode.
	 * 
	 * @return true if the device is in standby, false else
	 */
	public boolean isDeviceInStandby()
		{
		return Boolean.parseBoolean(getSetting(SETTING_STANDBY));
		}
	
	/**
	 * Checks the device-in-standby state by communication with the device. The value is also stored in the DataObject.
	 * 
	 * @return true if the device is in standby, false else
	 */
	public boolean checkDeviceInStandby() throws ConnectionException, ApplyException, ApplyStatusException
		{
		// retrieve writes the device's answer into the standby setting, which is then read back
		// from the data object.
		ApplyFactory.getInstance().retrieve(this, SETTING_STANDBY);
		return isDeviceInStandby();
		}
	
	/*------------------ Communication --------------------*/
	/**
	 * Returns the CommunicationDataObject for this device.
	 * @return A CommunicationDataObject, or null if there is none
	 */
	public CommunicationDataObject getCommunicationDAO()
		{
		// The cast throws ClassCastException if the child labelled "communication" is not a
		// CommunicationDataObject.
		return (CommunicationDataObject) getFirstChildWithLabel("communication");
		}
	
	public void setCommunicationDAO(CommunicationDataObject commDAO)
		{
		CommunicationDataObject current = getCommunicationDAO();
		// Replacing the DAO goes through the add override, so the error-count flag and listener
		// are applied to the new one.
		if( current != null )
			remove(current);
		add(commDAO);
		checkConnectionAccounts(commDAO);
		}
	
	/**
	 * Hook to check the new communication DAO; does nothing by default.
	 * @param commDAO The new CommDAO
	 */
	public void checkConnectionAccounts(CommunicationDataObject commDAO)
		{
		}
	
	/**
	 * Returns the NetworkSettingsDataObject with the label "network.settings", which this device has.
	 * @return The network settings, or null if there are none
	 */
	public NetworkSettingsDataObject getNetworkDAO()
		{
		for( AbstractDataObject c : getChilds() )
			if( c.getLabel().equals("network.settings") )
				return (NetworkSettingsDataObject) c;
		return null;
		}
	
	/**
	 * Returns true if the device supports ethernet communication. 
	 * May be overridden by subclasses.
	 */
	public boolean supportsEthernetCommunication()
		{
		return true;		// by default, ethernet comm is supported!
		}
	
	/**
	 * Returns true if the device supports serial communication. 
	 * May be overridden by subclasses. 
	 * By default a device supports serial communication.
	 */
	public boolean supportsSerialCommunication()
		{
		return true;
		}
	
	/**
	 * Return true if the device supports a serial address. The address of the communication can consist the serial address.
	 * By default it is possible to set a serial address 
	 */
	public boolean hasSerialDeviceAddress() 
		{
		return true;
		}

	/**
	 * Looks up the child with label "decorator.displayoptions" for the display options of device. Might not exist.
	 * @return Displayoptions or null
	 */
	public DisplayOptionDataObject getDisplayOptions()
		{
		return (DisplayOptionDataObject)getFirstChildWithLabel("decorator.displayoptions");
		}

	/**
	 * Establishes a connection to the device.
	 * 
	 * The device is connected via Ethernet if the communication data is set to ethernet,
	 * otherwise via serial link if it is set to serial.
	 * 
	 * @return The connector which can be used for communication.
	 * @throws ConnectionException if no communication data is set, the connection type is invalid or connecting fails
	 * @throws ConnErrorExceededException if the error count is exceeded and the device is not connected
	 */
	public synchronized Connector connectDevice() throws ConnErrorExceededException, ConnectionException
		{
		CommunicationDataObject commDAO = getCommunicationDAO();
		if( commDAO == null )
			throw new ConnectionException("Projector has no communication settings.");
	
		// An exceeded error count only blocks opening a new connection. A device that is still
		// connected gets past this check and keeps its connector.
		if ((!isDeviceConnected()) && (isErrorCountExceeded()))
			{
			new Exception("STACKTRACE").printStackTrace();
			throw new ConnErrorExceededException();
			}

		// do we have a connector already?
		if( connector == null )
			{
			if( commDAO.isEthernetComm() )
				connector = createSocketConnector();
			else if( commDAO.isSerialComm() )
				connector = createSerialConnector();
			else
				throw new ConnectionException("Invalid connection type: " + commDAO.getType());
			// give the connector to the commDAO
			commDAO.setConnector(connector);
			}		

		// do we need to connect?
		if( !isDeviceConnectionOK() && isEnabled() )
			try
				{
				// connect
				connector.connect(commDAO.getConnectionString());
				CoreDesktop.getInstance().refreshDecorator(this);
				// A successful connect turns apply/retrieve back on, undoing a disable left by an
				// earlier connection error.
				setApplyRetrieveEnabled(true, true);
				}
			catch( ConnectionException e )
				{				
				CoreDesktop.getInstance().refreshDecorator(this);
				// A failed connect forces the error count to its maximum, so later connectDevice
				// calls on the unconnected device throw ConnErrorExceededException until
				// resetErrorCount is called. The exception is then rethrown to the caller.
				getCommunicationDAO().errorCount = getCommunicationDAO().getMaximumErrorCount();
				throw e;
				}
			
		// done
		return connector;
	}

	protected Abstract_Barco_LCDDLP_Connector createSocketConnector()
		{
		return new Barco_LCDDLP_Socket_Connector();
		}

	protected Abstract_Barco_LCDDLP_Connector createSerialConnector()
		{
		return new Barco_LCDDLP_Serial_Connector();
		}

	/**
	 * Tries to open a socket connection to the device's ethernet address and port.
	 * @return true if the device is reachable on the network.
	 * 
	 * Returns always false when the communication data object is null.
	 */
	public boolean checkReachable()
		{
		CommunicationDataObject communicationDataObject = getCommunicationDAO();
		if( communicationDataObject == null )
			return false;

		// Get address and port
		String ethernetAddress = communicationDataObject.getEthernetAddress();
		int ethernetPort = communicationDataObject.getEthernetPort();
		// A port of 0 counts as not configured, so the device is reported unreachable without any
		// connection attempt.
		if( ethernetAddress == null || ethernetPort == 0 )
			{
			return false;
			}
			
		boolean reachable = false;
		// With PING_TRIES = 1 and PING_TIMEOUT = 10000 ms, an unreachable device blocks the
		// calling thread for up to 10 s.
		for( int allTries = 1; allTries <= PING_TRIES && !reachable; allTries++ )
			{
			// A fresh socket is made for each try, because a closed Socket cannot connect again.
			Socket client = new Socket();
			try
				{
				if( client != null )
					{
					client.setReuseAddress(true);
					client.connect(new InetSocketAddress(ethernetAddress, ethernetPort), PING_TIMEOUT);
					reachable = true;
					}
				}

			catch( UnknownHostException ex )
				{
				// DO NOTHING
				}
			catch( IOException ex )
				{
				// DO NOTHING
				}
			finally
				{
				try
					{
					if( client != null )
						client.close();
					}
				catch( IOException ex )
					{
					// DO NOTHING
					}
				}
			}
		return reachable;
		}
	
	/**
	 * Returns the Connector for this interface, connecting the device if needed.
	 * @return The internal Connector
	 */
	public Connector getConnector() throws ConnErrorExceededException, ConnectionException
		{
		return connectDevice();
		}
	
	/**
	 * Disconnects the device from the connector.
	 */
	public void disconnectDevice() throws Exception
		{
		if( connector != null )
			{
			if( connector.isConnected() )
				{
				connector.disconnect();
				// Listeners are removed only when the connector was still connected. The connector
				// reference is dropped in either case.
				connector.clearErrorExceededListeners(); // Remove Listeners
				}
			connector = null;
			if( getCommunicationDAO() != null )
			getCommunicationDAO().setConnector(null);
			}
		}
	
	/**
	 * Returns true, if the device has a connector that is connected.
	 */
	public boolean isDeviceConnected()
		{
		return (connector != null) && connector.isConnected(); 
		}
	
	/**
	 * Checks if the device is connected and can be connected
	 * @return True if the device is ok to send requests
	 */
	public boolean isDeviceConnectionOK()
		{
		return isDeviceConnected() && (!isErrorCountExceeded()); 
		}
	
	/**
	 * Checks, if the error count of the communication DAO is exceeded
	 * @return If the error count exceeded; false if there is no communication DAO
	 */
	public boolean isErrorCountExceeded()
		{
		// A device without a communication DAO never counts as exceeded. connectDevice still
		// refuses it earlier for lacking settings.
		if (this.getCommunicationDAO() == null) return(false);
		return getCommunicationDAO().isErrorCountExceeded();
		}
	
	/**
	 * Resets the internal error count. Enables this object so an update can be done after an connection error or disable.
	 */
	public void resetErrorCount()
		{
		if (this.getCommunicationDAO() != null)
			getCommunicationDAO().resetErrorCount();
		// Apply/retrieve is turned back on even if the device is currently disabled.
		setApplyRetrieveEnabled(true,true);
		}
	
	/**
	 * Activates (or deactivates) the connection error count checking behavior for
	 * communication DAOs added to this device.
	 * This does not reset the connection error counter, so if needed this must be
	 * done explicitly using a call to the resetErrorCount() method.
	 * 
	 * @param usesErrorCount the true if the error count behavior should be activated; false otherwise.
	 */
	protected void setUsesConnectionErrorCount(boolean usesErrorCount)
		{
		this.usesConnectionErrorCount = usesErrorCount;
		}
	
	protected boolean isUsingConnectionErrorCount()
		{
		return usesConnectionErrorCount;
		}
	
	/**
	 * Sets the CommDAOErrorListener listener, that is attached to communication DAOs added to this device
	 * and triggered whenever their maximum error count is exceeded.
	 * @param listener the listener to be notified.
	 */
	public void setErrorCountExceedAction(CommDAOErrorListener listener)
		{
		this.connErrorListener = listener;
		}
	/**
	 * @return The listener for an exceeded error count
	 */
	public CommDAOErrorListener getErrorCountExceedAction()
		{
		return this.connErrorListener;	
		}
	
	/**
	 * Returns a identification string for this device display
	 * containing Name, Type and Type of connection.
	 * In most cases, this should uniquely identify one
	 * controllable device.
	 */
	public String getIdentificationString()
		{
		StringBuilder sb = new StringBuilder();
		// The label comes first, then the name in quotes, then the type. Connection details are
		// added only when a communication DAO exists.
		sb.append(getLabel()).append(" '").append(getName()).append("', type=").append(getType());
		CommunicationDataObject comm = getCommunicationDAO();
		if( comm != null )
			{
			if( comm.isEthernetComm() )
				sb.append(". Network address: ").append(comm.getEthernetAddress()).append(":").append(comm.getEthernetPort());
			else if( comm.isSerialComm() )
				sb.append(". Address ").append(comm.getAddress()).append(" on serial port ").append(comm.getSerialPort());
			else sb.append(" (no connection info)");
			}
		else sb.append(" (no connection)");
		return sb.toString();
		}
	
	public GroupDataObject getGroup()
		{
		GroupDataObject group = null;
		if( getParent() instanceof GroupDataObject )
			group = (GroupDataObject) getParent();
		return group;
		}

	/**
	 * Removes all data and disconnects this device
	 */
	@Override
	public void clear()
		{
		// Disconnect errors are logged and ignored, so super.clear always runs.
		if( isDeviceConnected())
			try
				{
				disconnectDevice();
				}
			catch( Exception e )
				{
				getLogger().debug("Error disconnecting device.");
				//ignore errors
				}
		super.clear();
		}
	
	@Override
	public synchronized void add(AbstractDataObject dataObject)
		{
		// --- Connection error count ---
		if (dataObject instanceof CommunicationDataObject)
			{
			CommunicationDataObject dao = (CommunicationDataObject) dataObject;
			// The error-count flag is copied when the DAO is added. Calling
			// setUsesConnectionErrorCount later does not change DAOs that are already attached.
			dao.setUsesErrorCount(this.usesConnectionErrorCount);
			if (this.connErrorListener != null)
				{
				// A registered listener turns error counting on even when usesConnectionErrorCount
				// is false. Clearing first leaves this device's listener as the only one.
				dao.setUsesErrorCount(true);// Set in case of a error-listener
				dao.clearErrorExceededListener();// Remove the old listeners
				dao.addErrorExceededListener(this.connErrorListener);
				}
			}
		// --- End Connection error count ---
		super.add(dataObject);
		}

	@Override
	protected void doSetOfflineValues() throws Exception
		{
		super.doSetOfflineValues();
		// Offline defaults mark the device enabled and persist that. A new display options child
		// is added each time this runs.
		setEnabled(true, true);
		
		// Set offline values for the display options
		DisplayOptionDataObject dao = new DisplayOptionDataObject();
		dao.doSetOfflineValues();
		add(dao);		
		}
	
	@Override
	public AbstractDataObject createDAOForChild(String tag)
		{
		// Display options children are built here. Every other tag is left to the superclass.
		if (tag.equals("decorator.displayoptions"))
			return new DisplayOptionDataObject();
		return super.createDAOForChild(tag);
		}

	@Override
	public String toString()
	{
    StringBuilder sb = new StringBuilder();
    sb.append("Device '").append(getName()).append("' (type: ").append(getType()).append(")");
    return sb.toString();
	}
	
	@Override
	protected String setSettingParameters(String name, Element el)
		{
		return null;
		}

	@Override
	public boolean isSettingAllowed(String name)
		{
		return true;
		}

	@Override
	protected void parseSetting(String name, Element el)
		{
		// nothing
		}
	
	/**
	 * Gets the full path for this projector.
	 * @return If it has a group, then the full path of the group followed by the name, otherwise only the name.
	 */
	public String getFullName() {
		// The group's full name and a slash are put before this name. A device without a group
		// returns just its name, e.g. "P1".
		return ((parent instanceof GroupDataObject && parent != null) ? ((GroupDataObject) parent).getFullName() + "/" : "" ) + getName();
	}
	
	public void hierarchyChanged(String parentsNewFullName)
		{
		}

	public void prepareForSnapshot()
		{
		// nothing
		}
	
	public void prepareForConfig()
		{
		// nothing
		}
	
	public void makeUsableForConfig(Configuration config, GroupDataObject group)
		{
		// nothing
		}
	
	public boolean needsGroup()
		{
		return false;
		}
	
	/**
	 * Get your default serial baudrate for the specific device
	 */
	public int getDefaultSerialBaudrate()
		{
		return DEFAULT_BAUDRATE_LCD;
		}
	
	}
