package com.ralletor.toolset.core.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.Color;

public abstract class AbstractDeviceCategoryChooserComponent extends CategoryChooserComponent
                                                             implements RefreshablePanel
{
    private Logger logger = Logger.getInstanceFor(this);

    /**
     * Both flags are kept so that every adaptUIEnabled call gets the current power state and
     * multiselection mode together.
     */
    protected boolean uiPowered = true;
    protected boolean multiSelectionMode = false;

    /**
     * Set once by setUIInitialized and never reset in this class.
     */
    private boolean isUIInitialized = false;

    /**
     * the most important, called to adapt UI on enabled state, use optimization
     * provided by @see AbstractDeviceCategoryChooserComponent#adaptUIEnabled()
     * to save a time
     *
     * @param enabled
     */
    public abstract void setUIEnabled(boolean enabled);

    /**
     * adapts the UI to the power state and the multiselection mode.
     *
     * @param isPoweredPoweredEnabled true indicates that UI is powered
     * @param isMultiSelectModePossible true indicates that multiselection is
     * requested
     */
    public abstract void adaptUIEnabled(
         boolean isPoweredPoweredEnabled, boolean isMultiSelectModePossible);

    /**
     * enable or disable multiselection mode, taking multiselection with current
     * screen into account
     *
     * @param isMultiSelectReq true if multi selection is requested
     * @return true if multiselection possible on screen, otherwise false
     */
    public boolean setMultiSelectMode(boolean isMultiSelectReq)
    {
        // The mode is stored before adaptUIEnabled so the UI adapts to the new value. The result
        // says whether the screen can show it, not whether the request was applied.
        multiSelectionMode = isMultiSelectReq;
        adaptUIEnabled(uiPowered, multiSelectionMode); // UI may depend on multiLayerSelectionMode...

        return isMultiSelectModePossible();
    }

    /**
     * @return false if impossible to display with current
     * layout/screen/profile
     */
    public abstract boolean isMultiSelectModePossible();

    public AbstractDeviceCategoryChooserComponent(String title)
    {
        super(title);
        setOpaque(false); // let the parent background shine through
    }

    /**
     * sets the device this component configures
     */
    public abstract void setDevice(AbstractDeviceDataObject device);

    /**
     * this method makes the component servile to adapt UI on power state
     *
     * @param isPowered true if powered and therefore editable that means
     * refreshing is especially possible then!
     */
    public void setUIPowered(boolean isPowered)
    {
        uiPowered = isPowered;
        adaptUIEnabled(uiPowered, multiSelectionMode);
    }
    
    /**
     * Returns false by default. Subclasses that support lazy loading return true and also override
     * doLazyInitUI.
     */
    protected boolean isLazyLoaded() 
    {
        return false ;
    }
    
    public boolean isUIInitialized()
    {
        return isUIInitialized ;
    }
    
    public void setUIInitialized()
    {
        isUIInitialized = true ;
    }
    
    public void doLazyInitUI()
    {
        // The base version only logs an error and builds no UI.
        getLogger().error("doLazyInitUI() should be overriden by concrete class when lazyLoading is supported." );
    }
    
    public void setLazyDimension()
    {
        setBackground(Color.green) ;
    }

    protected Logger getLogger()
    {
        return logger;
    }
}
