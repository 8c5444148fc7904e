package com.ralletor.toolset.core.plugin.extensionhooks;

import com.ralletor.afw.comm.Connector;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Class that defines the environment variabled used to communicate the different parameters
 * between the plugins and the core.
 * This class contains functions to get and set almost all environment parameters.
 * 
 */
public class EnvVar
{
    /** Contains the current data object, can be null */
    public final static String ENVAR_DATA_OBJECT = "dao";

    /** Contains the current device, can be null */
    public final static String ENVAR_DEVICE = "device";
    
    /** Contains the panel currently being created */
    public final static String ENVAR_PANEL = "panel";

    /**
     * Holds a PropertiesPanel; getPropertiesPanel rejects a value of any other type.
     */
    public final static String ENVAR_PROPERTIES_PANEL = "propertiespanel";

    /**
     * Holds a List of RefreshablePanel.
     */
    public final static String ENVAR_REFRESHABLE_PANELS = "refreshablepanels";

    /**
     * Key for the primary graph component. The secondary one is stored under this key with
     * ENVAR_SECONDARY_PREFIX in front.
     */
    public final static String ENVAR_GRAPHCOMP = "graphcomponent";
    
    /**
     * Prepended to another key to store a second value of the same kind, e.g. "secondary_" +
     * "graphcomponent" gives "secondary_graphcomponent".
     */
    public final static String ENVAR_SECONDARY_PREFIX = "secondary_";

    /**
     * Keys for the Configuration, Connector, JPopupMenu and MouseEvent values used by the
     * accessors below.
     */
    public final static String ENVAR_CONFIG = "configuration";
    public final static String ENVAR_CONNECTOR = "connector";
    public final static String ENVAR_POPUP_MENU = "popupmenu";
    public final static String ENVAR_MOUSE_EVENT = "mouseEvent";
    
    /**
     * Key for the level string at which the popup menu is shown.
     */
    public final static String ENVAR_LEVEL = "level";
    
    /**
     * Environment parameter used to inform the core what UI generation depends on.
     */
    public final static String ENVAR_UI_TYPE = "ui.type";

    /**
     * Gets the data object from the extension hook.
     *
     * @param hook the hook
     * @param mandatory the mandatory
     *
     * @return the object that represent the data object, can be null if not found and not mandatory
     *
     * @throws ExtensionInvokeException thrown when the lookup fails
     */
    public static AbstractDataObject getDataObject(ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        // The cast cannot fail, because getEnvVar has already checked the type. Null comes back
        // only when mandatory is false and nothing is set.
        return (AbstractDataObject)getEnvVar(ENVAR_DATA_OBJECT, hook, mandatory, AbstractDataObject.class);
    }
    
    /**
     * Sets the dataobject in the extensionhook
     * 
     * @param hook the hook in which we want to save it
     * @param dao the object that represents the data
     */
    public static void setDataObject(ExtensionHook hook, AbstractDataObject dao)
    {
        // There is no assert on hook here, unlike most setters; a null hook fails with
        // NullPointerException at this call.
        hook.setEnvironmentParameter(ENVAR_DATA_OBJECT, dao);
    }

    /**
     * Gets the device from the extension hook.
     *
     * @param hook the hook from which we want to get the object
     * @param mandatory if the object is mandatory
     *
     * @return the object, can be null if not found and not mandatory
     *
     * @throws ExtensionInvokeException thrown when the lookup failed
     */
    public static AbstractDeviceDataObject getDevice(ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        return (AbstractDeviceDataObject)getEnvVar(ENVAR_DEVICE, hook, mandatory,
            AbstractDeviceDataObject.class);
    }
    
    /**
     * Sets the device that the extension currently runs on
     * 
     * @param hook the hook in which we save it
     * @param device the device
     */
    public static void setDevice(ExtensionHook hook, AbstractDeviceDataObject device)
    {
        hook.setEnvironmentParameter(ENVAR_DEVICE, device);
    }

    /**
     * Gets the panel from the extension hook.
     *
     * @param hook the hook from which we want to get the object
     * @param mandatory if the object is mandatory
     *
     * @return the object, can be null if not found and not mandatory
     *
     * @throws ExtensionInvokeException thrown when the lookup failed
     */
    public static JPanel getPanel(ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        return (JPanel)getEnvVar(ENVAR_PANEL, hook, mandatory, JPanel.class);
    }

    /**
     * Sets the panel in the specified hook
     *
     * @param hook the hook in which we want to set the object
     * @param panel the object
     */
    public static void setPanel(ExtensionHook hook, JPanel panel)
    {
        // The assert runs only with assertions enabled (-ea). Otherwise a null hook surfaces as a
        // NullPointerException on the next line.
        assert (hook != null);
        
        hook.setEnvironmentParameter(ENVAR_PANEL, panel);
    }

    /**
     * Gets the propertiespanel from the extension hook.
     *
     * @param hook the hook from which we want ot get the object
     * @param mandatory if the object is mandatory
     *
     * @return the object, can be null if not found and not mandatory
     *
     * @throws ExtensionInvokeException thrwon when the retrieval fails
     */
    public static PropertiesPanel getPropertiesPanel(ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        return (PropertiesPanel)getEnvVar(ENVAR_PROPERTIES_PANEL, hook, mandatory,
            PropertiesPanel.class);
    }

    /**
     * Sets the propertiespanel in the calling hook.
     *
     * @param hook the hook in which we want to set this object
     * @param panel the object to set
     */
    public static void setPropertiesPanel(ExtensionHook hook, PropertiesPanel panel)
    {
        assert (hook != null);

        hook.setEnvironmentParameter(ENVAR_PROPERTIES_PANEL, panel);
    }
    
    /**
     * Gets the list of refreshable panels
     *
     * @param hook the hook from which we want to get the list
     * @param mandatory it the list is mandatory
     *
     * @return the list of refreshable panels
     *
     * @throws ExtensionInvokeException thrown when the retrieval failed
     */
    public static List<RefreshablePanel> getRefreshablePanels(ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        // Only the raw List type is checked, not the element type. A list holding other objects
        // passes here and fails only when an element is cast to RefreshablePanel.
        return (List<RefreshablePanel>)getEnvVar(ENVAR_REFRESHABLE_PANELS, hook,
            mandatory, List.class);
    }
    
    /**
     * Sets the list of refreshable panels in the calling hook.
     *
     * @param hook the hook in which we want to set this object
     * @param panels the object to set
     */
    public static void setRefreshablePanels(ExtensionHook hook, List<RefreshablePanel> panels)
    {
        assert (hook != null);
    
        hook.setEnvironmentParameter(ENVAR_REFRESHABLE_PANELS, panels);
    }
    


    /**
     * Gets the current configuration.
     *
     * @param hook the hook from which we want to get the configuration
     * @param mandatory if the object is mandatory
     *
     * @return the configuration
     *
     * @throws ExtensionInvokeException thrown when retrieval fails
     */
    public static Configuration getConfiguration(ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        return (Configuration)getEnvVar(ENVAR_CONFIG, hook, mandatory, Configuration.class);
    }

    /**
     * Sets the current configuration
     *
     * @param hook the hook in which to save the Configuration object
     * @param config the configuration object
     */
    public static void setConfiguration(ExtensionHook hook, Configuration config)
    {
        assert (hook != null);

        hook.setEnvironmentParameter(ENVAR_CONFIG, config);
    }

    /**
     * Gets the graph component.
     *
     * @param hook the hook from which we try to get the object
     * @param mandatory if the object is mandatory
     *
     * @return the object
     *
     * @throws ExtensionInvokeException trown when the retrieval fails
     */
    public static AbstractGraphComponent getGraphComponent(ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        return (AbstractGraphComponent)getEnvVar(ENVAR_GRAPHCOMP, hook, mandatory,
            AbstractGraphComponent.class);
    }
    
    /**
     * Sets the graph component in the calling hook.
     *
     * @param hook the hook in which we want to save the object
     * @param comp the objet
     */
    public static void setGraphComponent(ExtensionHook hook, AbstractGraphComponent comp)
    {
        assert (hook != null);
        
        hook.setEnvironmentParameter(ENVAR_GRAPHCOMP, comp);
    }
    
    /**
     * Gets the secondary graph component.
     *
     * @param hook the hook from which we want to get it
     * @param mandatory if the object is mandatory
     *
     * @return the object
     *
     * @throws ExtensionInvokeException thrown when the retrieval fails
     */
    public static AbstractGraphComponent getSecondaryGraphComponent(ExtensionHook hook,
        boolean mandatory) throws ExtensionInvokeException
    {
        // The key is "secondary_graphcomponent". setSecondaryGraphComponent must build the
        // identical name, or the value is not found.
        String name = ENVAR_SECONDARY_PREFIX + ENVAR_GRAPHCOMP;
        return (AbstractGraphComponent)getEnvVar(name, hook, mandatory,
            AbstractGraphComponent.class);
    }

    /**
     * Sets the secondary grphcomponent of the hook.
     *
     * @param hook the hook which we want to set the object
     * @param comp the object
     */
    public static void setSecondaryGraphComponent(ExtensionHook hook, AbstractGraphComponent comp)
    {
        assert (hook != null);
        
        // Must match the name built in getSecondaryGraphComponent.
        String name = ENVAR_SECONDARY_PREFIX + ENVAR_GRAPHCOMP;
        hook.setEnvironmentParameter(name, comp);
    }

    /**
     * Gets the connector.
     *
     * @param hook the hook from which we try to get the object
     * @param mandatory if the object is mandatory
     *
     * @return the connector, can be null
     *
     * @throws ExtensionInvokeException thrown when the retrieval fails
     */
    public static Connector getConnector(ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        return (Connector)getEnvVar(ENVAR_CONNECTOR, hook, mandatory, Connector.class);
    }
    
    /**
     * Sets the connector in the calling hook.
     *
     * @param hook the hook from which we try to set the object
     * @param comp the object
     */
    public static void setConnector(ExtensionHook hook, Connector comp)
    {
        assert (hook != null);
        
        hook.setEnvironmentParameter(ENVAR_CONNECTOR, comp);
    }
    
    /** 
     * Gets the MouseEvent which caused the popupmenu to be generated.
     * 
     * @param hook the hook from which we want to get it
     * @param mandatory if the object is mandatory
     * 
     * @throws ExtensionInvokeException thrown when the retrieval fails
     * 
     * @return the mouse event
     */
    public static MouseEvent getMouseEvent (ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        return (MouseEvent) getEnvVar(ENVAR_MOUSE_EVENT, hook, mandatory, MouseEvent.class);
    }
    
    /**
     * Sets the MouseEvent which caused the popupmenu to be generated.
     * This <code>MouseEvent</code> is stored in the popupmenu extension hook.
     * 
     * @param hook the hook in which to store the event
     * @param event the mouse event on the component that caused the popup to appear
     */
    public static void setMouseEvent(ExtensionHook hook, MouseEvent event)
    {
        assert(hook != null);
        
        hook.setEnvironmentParameter(ENVAR_MOUSE_EVENT, event);
    }

    /**
     * Gets the popup menu.
     *
     * @param hook the hook from which we try to get it
     * @param mandatory if the object is mandatory
     *
     * @return the popup menu
     *
     * @throws ExtensionInvokeException thrown when the retrieval fails
     */
    public static JPopupMenu getPopupMenu(ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        return (JPopupMenu)getEnvVar(ENVAR_POPUP_MENU, hook, mandatory, JPopupMenu.class);
    }
    
    /**
     * Sets the popup menu of the calling hook.
     *
     * @param hook the hook in which we want to save the menu
     * @param menu the menu
     */
    public static void setPopupMenu(ExtensionHook hook, JPopupMenu menu)
    {
        assert (hook != null);
        
        hook.setEnvironmentParameter(ENVAR_POPUP_MENU, menu);
    }
    
    /**
     * Gets the level on which the popup menu is shown.
     * 
     * @param hook the hook from which we want to get it
     * @param mandatory if the object is mandatory
     * 
     * @return the level 
     * 
     * @throws ExtensionInvokeException thrown when the retrieval fails
     */
    public static String getLevel(ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        return (String)getEnvVar(ENVAR_LEVEL, hook, mandatory, String.class);
    }
    
    /**
     * Sets the level on which the popup menu is shown.
     *
     * @param hook the hook in which we want to save it 
     * @param level the level
     */
    public static void setLevel(ExtensionHook hook, String level)
    {
        assert (hook != null);
        
        hook.setEnvironmentParameter(ENVAR_LEVEL, level);
    }

    /**
     * Gets the UI type environment variable, which tells the core which mode to use in UI generation.
     * @param hook the hook
     * @param mandatory whether it is mandatory that the env var is present
     * @return the actual UI type, or <code>null</code> if not present
     * @throws ExtensionInvokeException
     */
    public static String getUIType(ExtensionHook hook, boolean mandatory)
        throws ExtensionInvokeException
    {
        return (String)getEnvVar(ENVAR_UI_TYPE, hook, mandatory, String.class);
    }
    
    /**
     * Sets the UI type environment variable, which tells the core which mode to use in UI generation.
     * @param hook the hook in which we want to save it 
     * @param uiType the UI type 
     */
    public static void setUIType(ExtensionHook hook, String uiType)
    {
        assert (hook != null);
        
        hook.setEnvironmentParameter(ENVAR_UI_TYPE, uiType);
    }
    
    /**
     * Create a way to get the environment parameters from the extensions in a consistent
     * manner.
     *
     * @param name the name of the environment parameter
     * @param hook the hook in which we look for it
     * @param mandatory if the variable is madatory or not
     * @param expectedType the class of the object expected to be returned
     *
     * @return the environment parameter object
     *
     * @throws ExtensionInvokeException thrown when the the retrieval failed
     */
    public static Object getEnvVar(String name, ExtensionHook hook, boolean mandatory, Class expectedType)
        throws ExtensionInvokeException
    {
        // Checks only run when assertions are enabled; without them a null hook throws
        // NullPointerException on the lookup.
        assert (hook != null);
        
        // A stored null cannot be told apart from a key that was never set.
        Object o = hook.getEnvironmentParameter(name);

        // A missing value throws only when mandatory; otherwise null is returned.
        if ((o == null) && mandatory)
        {
            throw new ExtensionInvokeException("Environment parameter '" + name + "' not found.");
        }

        // A present value must be an instance of expectedType, and subclasses are accepted. This
        // check applies even when mandatory is false.
        if ((o != null) && !expectedType.isInstance(o))
        {
            throw new ExtensionInvokeException("Environment parameter '" + name
                + "' is not of type " + expectedType.getName() + "', but of type '" +
                o.getClass().getName() + "'.");
        }

        // Callers cast the result to expectedType, which cannot fail after the check above.
        return o;
    }

}
