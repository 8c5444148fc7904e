package com.ralletor.toolset.core.plugin.extensionhooks;

import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.DAOFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.Assert;

import org.w3c.dom.Element;

/**
 * Extension hook for creating a device object, specific for this type of device.
 *
 */
public abstract  class DeviceDAOFactoryExtensionHook
    extends DeviceIDBasedExtensionHook
    implements DAOFactory
{
    /** Reason string for create instance, constant */
    public final static String EXT_REASON_CREATE_INSTANCE = "create.instance";
    /** Reason string for getting the scan utility, constant */
    public final static String EXT_REASON_GET_SCANUTIL = "get.scanutil";
    
    /**
     * Factory method that creates the default device instance for the specified device type.
     * 
     * @param type the type of device for witch we want to create a device instance
     * 
     * @return device instance for the specified device type.
     */
    abstract protected AbstractDeviceDataObject createDefaultInstance(String type);

    /**
     * Gets the XML tag name of the elements this factory supports.
     *
     * @return the supported tag name
     */
    public abstract String getSupportedTagname();

    /**
     * Instantiates a new device of type AbstractDeviceDataObject.
     *
     * @param hookId the hook id
     */
    protected DeviceDAOFactoryExtensionHook(String hookId)
    {
        super(hookId);
    }

    /**
     * Builds a device from its XML element and fills it from that element. Unlike
     * createDataObjectInstance, problems are thrown as exceptions, and a type with no extension
     * falls back to createDefaultInstance.
     */
    public AbstractDeviceDataObject createDeviceForType(Element element) throws Exception
    {
        // Tag names compare case-insensitively, so "Projector" and "projector" both pass.
        if (!getSupportedTagname().equalsIgnoreCase(element.getTagName()))
        {
            throw new Exception("Incorrect tagname in element (" + element.getTagName() +
                ", expecting " + getSupportedTagname() + ")");
        }
        
        String type = element.getAttribute("type");
        // DOM getAttribute returns an empty string for an absent attribute, so the length test is
        // what catches a missing type.
        if ((type == null) || (type.length() == 0))
        {
            throw new Exception("Missing type attribute in projector element.");
        }

        AbstractDeviceDataObject dao = createDeviceForType(type);

        // No extension handles this type, so a warning is logged and the default device is built
        // instead of failing.
        if (dao == null)
        {
            getLogger().warning("There's no plugin that supports devices of type '" + type + "'. Using default implementation.");
            dao = createDefaultInstance(type);
        }

        Assert.assertTrue(dao != null, "The newly created DAO should not be null.");

        // The element is read only after the fallback, so both creation paths are filled from the
        // XML the same way.
        dao.fromXML(element);

        return dao;
    }

    /**
     * Creates the device only through an extension. It returns null when no extension matches;
     * there is no default fallback here.
     */
    public AbstractDeviceDataObject createDeviceForType(String type) throws Exception
    {
        if ((type == null) || (type.length() == 0))
        {
            throw new Exception("Missing type attribute in projector element.");
        }

        AbstractDeviceDataObject dao = letExtensionCreateInstance(type);
        
        return dao;
    }
    
    /**
     * Let an extension create a device object
     * @param type    the type of the device
     * @return     the newly created object, <code>null</code> if there's none
     * @throws Exception
     */
    public AbstractDeviceDataObject letExtensionCreateInstance(String type) throws Exception
    {
        // Stays null when no extension's device.id equals the type.
        AbstractDeviceDataObject device = null;
        // let the extension create the device.
        Extension ext = getExtensionForDeviceID(type);
        if (ext != null)
        {
            try
            {
                // The reason string tells the handler to build an instance. A result that is not
                // an AbstractDeviceDataObject fails the cast with ClassCastException, which the
                // second catch passes on unchanged.
                device = (AbstractDeviceDataObject)ext.getHandler().process(ext, this,
                    DeviceDAOFactoryExtensionHook.EXT_REASON_CREATE_INSTANCE);
            }
            catch (ExtensionInvokeException e)
            {
                // Only handler invocation failures are wrapped; the original exception is kept as
                // the cause.
                throw new Exception("Failed to invoke extension handler: "
                    + e.getMessage(), e);
            }
            catch (Exception ex)
            {
                throw ex;
            }
        }

        return device;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ralletor.toolset.core.data.DAOFactory#createDataObjectInstance(org.w3c.dom.Element)
     */
    public AbstractDataObject createDataObjectInstance(Element element)
    {
        // This DAOFactory variant logs every failure and returns null; it never throws.
        if (!getSupportedTagname().equalsIgnoreCase(element.getTagName()))
        {
            getLogger().error("Incorrect tagname in element (" + element.getTagName() +
                ", expecting " + getSupportedTagname() + ")");
            
            return null;
        }
        
        String type = element.getAttribute("type");
        if ((type == null) || (type.length() == 0))
        {
            getLogger().error("Missing type attribute in projector element.");
            return null;
        }

        AbstractDataObject dao = null;
        try
        {
            // There is no default fallback here, and the element's content is not read into the
            // object; only its type attribute picks the extension.
            dao = letExtensionCreateInstance(type);
        }
        catch (Exception exception)
        {
            getLogger().error("Failed to create instance of device type '" + type + "': " + exception.getMessage());
        }
        
        return dao;
    }
}
