package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.util.net.IPConfig;

import org.w3c.dom.Element;

/**
 * The DataObject representation of the "network.settings" tag.
 * 
 */
public class NetworkSettingsDataObject extends AbstractSettingsDataObject {
    
    /**
     * Keep this value unchanged so previously serialized instances stay readable.
     */
    private static final long serialVersionUID = -2830504900523285361L;

    /** The tagname of this DataObject implementation. */
    public static final String TAGNAME = "network.settings";

    /** The name of the dhcp.enabled setting for this TAGNAME. */
    public static final String SETTING_DHCP_ENABLED = "network.dhcp.enabled";

    /** The name of the artnet.enabled setting for this TAGNAME. */
    public static final String SETTING_ARTNET_ENABLED = "network.artnet.enabled";

    /** The name of the ip.address setting for this TAGNAME. */
    public static final String SETTING_IP_ADDRESS = "network.ip.address";

    /** The name of the ip.address.subnet setting for this TAGNAME. */
    public static final String SETTING_IP_SUBNET_MASK = "network.ip.subnet";

    /** The name of the ip.address.default.gateway setting for this TAGNAME. */
    public static final String SETTING_IP_DEFAULT_GATEWAY = "network.ip.gateway";

    /** The name of the mac.address setting for this TAGNAME. */
    public static final String SETTING_MAC_ADDRESS = "network.mac.address";

    /** The name of the ip.port setting. */
    public static final String SETTING_IP_PORT = "network.ip.port";

    /** The ip address to display if empty. */
    public static final String DEFAULT_ADDRESS = "0.0.0.0";
    
    /** 
     * Stores whether the IP address was retrieved once before.
     */
    private boolean ipAddressRetrieved = false;

    /**
     * Default constructor.
     */
    public NetworkSettingsDataObject() {
        super(TAGNAME);
    }
    
    /**
     * Sets the values used while the device is offline.
     */
    public void doSetOfflineValues() {
        setDHCPEnabled(false);
        setArtNetEnabled(false);
        setIPAddress(DEFAULT_ADDRESS);
        setDefaultGateway(DEFAULT_ADDRESS);
        setSubnetmask(DEFAULT_ADDRESS);
        setIPPort(43680);
    }
    
    
    
    /**
     * Sets whether DHCP is to be enabled or not.
     * @param enabled True if DHCP is to be enabled, false if it is to be disabled.
     */
    public void setDHCPEnabled(final boolean enabled) { 
        // DHCP and ArtNet exclude each other: enabling one clears the other. The mutual calls stop
        // after one step because they pass false, which does not recurse.
        if (enabled) {
            setArtNetEnabled(false);
        }
        setSetting(SETTING_DHCP_ENABLED, enabled);
    }
    /**
     * Applies whether DHCP is to be enabled or not.
     * @param enabled True if DHCP is to be enabled, false if it is to be disabled.
     * @throws ApplyException if applying fails
     */
    public void applyDHCPEnabled(final boolean enabled) throws ApplyException { 
        // Booleans are sent as "1" or "0". Unlike setDHCPEnabled, this does not touch the ArtNet
        // setting.
        applySetting(SETTING_DHCP_ENABLED, enabled ? "1" : "0");
    }
    /**
     * Returns if DHCP is enabled or not.
     * @return True if DHCP is enabled, otherwise false.
     */
    public boolean isDHCPEnabled() {
        return getSettingAsBoolean(SETTING_DHCP_ENABLED);
    }   

    /**
     * Sets whether ArtNet is to be enabled or not.
     * @param enabled True if ArtNet is to be enabled, false if it is to be disabled.
     */
    public void setArtNetEnabled(final boolean enabled) {
        // Enabling ArtNet first clears DHCP, mirroring setDHCPEnabled.
        if (enabled) {
            setDHCPEnabled(false);
        }
        setSetting(SETTING_ARTNET_ENABLED, enabled);
    }
    /**
     * Applies whether ArtNet is to be enabled or not.
     * @param enabled True if ArtNet is to be enabled, false if it is to be disabled.
     * @throws ApplyException if applying fails
     */
    public void applyArtNetEnabled(final boolean enabled) throws ApplyException {
        applySetting(SETTING_ARTNET_ENABLED, enabled ? "1" : "0");
    }
    /**
     * Returns if ArtNet is enabled or not.
     * @return True if ArtNet is enabled, otherwise false.
     */
    public boolean isArtNetEnabled() {
        return getSettingAsBoolean(SETTING_ARTNET_ENABLED);
    }
    
    /**
     * Returns whether the ArtNet option is supported.
     * 
     * @return <code>true</code> if ArtNet supported, else <code>false</code>
     */
    public boolean isArtNetSupported() {
        // Default implementation returns false
        return false;
    }
    
    /**
     * 
     * @param ipaddress The IP address to be set
     */
    public void setIPAddress(final String ipaddress) {
        setSetting(SETTING_IP_ADDRESS, (ipaddress));
    }
    /**
     * 
     * @return The IP address active on the PC
     */
    public String getIPAddress() {
       return getSetting(SETTING_IP_ADDRESS);
    }

    /**
     * @return True if the address is missing or equals the default address, otherwise false.
     */
    public boolean hasDefaultAddress() {
        // An unset address counts as default, as does the literal 0.0.0.0.
        return getIPAddress() == null || DEFAULT_ADDRESS.equals(getIPAddress());
    }
    
    /**
     * Sets a final IP-address on the PC. This can only work if:
     * - DHCP is turned off in PC
     * - ArtNet is turned off in PC
     * @param ipaddress The IP address that will be set.
     * @throws ApplyException if DHCP or ArtNet is enabled, or applying fails
     */
    public void applyIPAddress(final String ipaddress) throws ApplyException {
        // The guards read the stored DHCP and ArtNet settings, so both must read as off before a
        // static address is applied. Subnet mask and gateway use the same guard.
        if (isDHCPEnabled()) {
            throw new ApplyException("Cannot set IP address because DHCP is enabled");
        } else if (isArtNetEnabled()) {
            throw new ApplyException("Cannot set IP address because Art-Net address assignment is enabled");
        }
        applySetting(SETTING_IP_ADDRESS, ipaddress);
    }

    /**
     * 
     * @param mask The subnet mask to be set
     */
    public void setSubnetmask(final String mask) {
        setSetting(SETTING_IP_SUBNET_MASK, mask);
    }
    /**
     *  Sets a final subnet mask on the PC. This can only work if:
     * - DHCP is turned off in PC
     * - ArtNet is turned off in PC
     * @param mask The subnet mask that will be set.
     * @throws ApplyException if DHCP or ArtNet is enabled, or applying fails
     */
    public void applySubnetMask(final String mask) throws ApplyException {
        if (isDHCPEnabled()) {
            throw new ApplyException("Cannot set subnet mask because DHCP is enabled");
        } else if (isArtNetEnabled()) {
            throw new ApplyException("Cannot set subnet mask because Art-Net address assignment is enabled");
        }
        applySetting(SETTING_IP_SUBNET_MASK, mask);
    }

    /**
     * 
     * @param gateway The gateway to be set
     */
    public void setDefaultGateway(final String gateway) { 
        setSetting(SETTING_IP_DEFAULT_GATEWAY, gateway);
    }
    /**
     * To be called only in non-DHCP-mode.
     * 
     * @param gateway String containing the new IP address gateway that will be set.
     * @throws ApplyException if DHCP or ArtNet is enabled, or applying fails
     */
    public void applyDefaultGateway(final String gateway) throws ApplyException {
        if (isDHCPEnabled()) {
            throw new ApplyException("Cannot set default gateway because DHCP is enabled");
        } else if (isArtNetEnabled()) {
            throw new ApplyException("Cannot set default gateway because Art-Net address assignment is enabled");
        }
        applySetting(SETTING_IP_DEFAULT_GATEWAY, gateway);
    }
    
    /**
     * 
     * @return the TCP port to be connected to
     */
    public int getIPPort() {
        return getSettingAsInt(SETTING_IP_PORT);
    }
    /**
     * 
     * @param port The IP port to set
     */
    public void setIPPort(int port) {
        setSetting(SETTING_IP_PORT, port);
    }
    
    
    /**
     * Returns the subnet mask of the device.
     */
    public String getSubnetmask() {
        return getSetting(SETTING_IP_SUBNET_MASK);
    }
    
    /**
     * Returns the default gateway of the device.
     */
    public String getDefaultGateway() {
        return getSetting(SETTING_IP_DEFAULT_GATEWAY);
    }
    

    /**
     * @return The MAC address in the form xx:xx:xx:xx:xx:xx, or null if not set.
     */
    public String getMACAddress() {
        return getSetting(SETTING_MAC_ADDRESS);
    }
    
    /**
     * 
     * @param macAddress The MAC address to be set
     */
    public void setMACAddress(String macAddress) {
        setSetting(SETTING_MAC_ADDRESS, macAddress);
    }

    /**
     * Sets the MAC address for the settings.
     * @param address The 6-byte representation of the address.
     * @throws ValidationException if the length of the array was different of 6.
     */
    public void setMACAddress(final int[] address) throws ValidationException {
        // null clears the stored MAC address instead of failing.
        if (address == null) {
            setSetting(SETTING_MAC_ADDRESS, null);
        } else {
            if (address.length != 6) {
                throw new ValidationException("Bad address: must be 6 bytes.");
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < address.length; ++i) {
                if (sb.length() > 0) {
                    sb.append(":");
                }
                // Each value is written as lowercase hex, two digits for 0 to 255. For example,
                // {0, 26, 43, 60, 77, 94} gives "00:1a:2b:3c:4d:5e". Values outside 0 to 255
                // produce more digits, so callers should pass unsigned byte values.
                sb.append(String.format("%02x", address[i]));
            }
            setSetting(SETTING_MAC_ADDRESS, sb.toString());
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////////////
    //
    // AbstractSettingsDataObject tree methods
    //
    /////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * @return The device (parent) that these settings are applied for.
     */
    public AbstractDeviceDataObject getDevice() {
        // Returns null when the settings are not attached to a device.
        if (getParent() instanceof AbstractDeviceDataObject) {
            return (AbstractDeviceDataObject) getParent();
        }
        return null;
    }
    
    

    /**
     * Calculates the Art-Net IP address based on the MAC address,
     * and sends it to the PC together with the subnet mask and default gateway.
     * @throws ApplyException if the MAC address is missing or applying fails
     * 
     */
    public void applyAutoIP() throws Exception {
        if (getMACAddress() != null) {
            byte[] macAddress = new byte[6];
            // Expects the xx:xx:xx:xx:xx:xx form that setMACAddress writes. Fewer than six parts
            // throw ArrayIndexOutOfBoundsException, and non-hex parts throw NumberFormatException.
            // Parts above 7f become negative bytes, e.g. "ff" gives -1.
            String[] macAddressStringParts = getMACAddress().split(":");
            for (int i=0; i<6; i++) {
                macAddress[i] = (byte) (Integer.parseInt(macAddressStringParts[i], 16) & 0xff);
            }
        
            String artNetIP = IPConfig.calculateArtnetIpAddress(2080, macAddress);
            
            // Collect the settings without applying each one, then apply them all at once
            ApplyFactory.getInstance().setApplyToDataObjectEnabled(this, false);
            // These two come ahead of the address calls, which refuse to run while either mode
            // reads as enabled.
            applyDHCPEnabled(false);
            applyArtNetEnabled(false);
            applyIPAddress(artNetIP);
            applyDefaultGateway(artNetIP);
            // A /8 mask, with the computed address also used as the gateway.
            applySubnetMask("255.0.0.0");
            // Applying must be switched back on before apply(this, "all"), so the collected
            // settings go out in one call.
            ApplyFactory.getInstance().setApplyToDataObjectEnabled(this, true);
            
            ApplyFactory.getInstance().apply(this, "all");
        } else {
            // Without a MAC address nothing is applied and no setting changes.
            throw new ApplyException("MAC address is missing.");
        }
    }
    
    
    
    //inherit documentation
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NetworkSettings: address=");
        sb.append(getIPAddress());
        sb.append(":");
        sb.append(getIPPort());
        if (isDHCPEnabled()) {
            sb.append(" (via DHCP)");
        } else if (isArtNetEnabled()) {
            sb.append(" (via ArtNet)");
        } else {
            sb.append(" (static assignment)");
        }
        return sb.toString();
    }

    /**
     * No network setting needs element-specific parsing.
     */
    @Override
    protected void parseSetting(String settingName, Element settingElement) {
    }
    
    /**
     * Every setting name is accepted, none is filtered.
     */
    @Override
    public boolean isSettingAllowed(String setting) {
        // All settings are allowed
        return true;
    }
    
    @Override
    protected String setSettingParameters(String setting, Element element) {
        // No parameters for network settings
        return null;
    }    
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
