package com.ralletor.toolset.core.plugin.extensionhooks;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.plugin.DefaultExtensionHook;
import com.ralletor.toolset.plugin.Extension;

import java.util.Iterator;

/**
 * Extension hook that requires the device ID for which the extension is responsible.
 * Note: the result of 'getDeviceIDOf(extension)' is based on the 'device.id' setting of the extension.<br/>
 * <br/>
 * For this to work properly, plugin developers are required to include a 'device.id' setting for their
 * implementing extensions that specify the device id as is specified in the xml files.
 * 
 */
public class DeviceIDBasedExtensionHook extends DefaultExtensionHook
{
    private static final String SETTING_DEVICE_ID = "device.id";
    /**
     * Created per instance during field initialisation, so it is ready before any subclass
     * constructor body runs.
     */
    private Logger logger = Logger.getInstanceFor(this);
    
    /**
     * Constructs an extension hook with the specified hook id.
     * 
     * @param hookId the hook id
     */
    public DeviceIDBasedExtensionHook(String hookId)
    {
        super(hookId);
    }
    
    /**
     * Gets the device id specified in the specified extension. For this to work, plugin
     * developers need to declare the specified extension to include a 'device.id' setting.
     * 
     * @param extension the extension
     * 
     * @return the device ID of the specified extension - based on its 'device.id' setting
     */
    public String getDeviceIDOf(Extension extension)
    {
        return extension.getSetting(SETTING_DEVICE_ID);
    }
    
    /**
     * Returns extension for the specified device id.
     *
     * @param id the id
     *
     * @return the extension for device id
     */
    public Extension getExtensionForDeviceID(String id)
    {
        logger.debug("Getting extension for '" + id + "'");
        Extension retrievedExtension = null;
        
        // A null id returns null without scanning the extensions.
        if (id != null)
        {
            Iterator iterator = getExtensions().iterator();
    
            while (iterator.hasNext())
            {
                Extension extension = (Extension)iterator.next();
                String deviceId = getDeviceIDOf(extension);
    
                // Case-sensitive match, called on id so an extension without a device id cannot
                // throw here. The first match in getExtensions order wins; a later extension with
                // the same id is never returned.
                if (id.equals(deviceId))
                {
                    retrievedExtension = extension;
                    break;
                }
            }
        }
        
        return retrievedExtension;
    }
    
    protected Logger getLogger()
    {
        return logger;
    }
}
