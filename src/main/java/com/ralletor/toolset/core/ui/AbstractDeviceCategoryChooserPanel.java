package com.ralletor.toolset.core.ui;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;
import com.ralletor.util.ui.catchooser.CategoryChooserComponentLink;
import com.ralletor.util.ui.catchooser.SortedCategoryChooser;

import java.awt.BorderLayout;

public abstract class AbstractDeviceCategoryChooserPanel extends AbstractConfigComponentPanel
{

    private CategoryChooser categoryChooser;

    /**
     * this method defines the title by which a default component for this panel
     * can be identified in the category chooser
     * 
     * @return the title of the default component
     */
    protected abstract String getDefaultComponentTitle();

    /**
     * constructor
     * 
     * @param view is the view mode passed to the data object panel
     */
    public AbstractDeviceCategoryChooserPanel(int view, AbstractDeviceDataObject deviceDAO)
    {
        super(view, deviceDAO);
        // initUI runs from this constructor, so a subclass override of initUI or
        // createCategoryChooser runs before the subclass's own fields are initialized.
        initUI();

    }

    protected void initUI()
    {
        setLayout(new BorderLayout());
        add(getCategoryChooser(), BorderLayout.CENTER);
    }

    /** 
     * returns a new category chooser instance which is embedded into this panel
     * @return the new category chooser
     */
    protected CategoryChooser createCategoryChooser()
    {
        return new SortedCategoryChooser();
    }
    
    /**
     * method to query the category chooser instance for manipulating the
     * categories of this panel
     * 
     * @return the category chooser, created on first access
     */
    public CategoryChooser getCategoryChooser()
    {
        // Created on first access so that initUI can reach the chooser during construction.
        if (categoryChooser == null)
        {
            categoryChooser = createCategoryChooser();
        }
        return categoryChooser;
    }

    /**
     * call to select one item of the registered components
     * 
     * @param item is a title of the component that can be registered OR null
     *            which can refer to the default component selection item title
     */
    public void selectItem(String item)
    {
        // A null item selects the default component title.
        String compToSelect = getDefaultComponentTitle();
        if (item != null)
        {
            compToSelect = item;
        }

        // An unknown title falls back to the first component. getFirstComponent is used without a
        // null check, so the chooser must hold at least one component.
        if (!getCategoryChooser().containsItem(compToSelect))
        {
            // fall back to the first component
            CategoryChooserComponent firstComp = getCategoryChooser().getFirstComponent();
            getCategoryChooser().selectItem(firstComp.getTitle());
        }
        else
        {
            // selects the desired
            getCategoryChooser().setSelectedItem(compToSelect);
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject device)
    {
        super.setDevice(device);
        // Children that are not device components are skipped.
        for (CategoryChooserComponent comp : getCategoryChooser().getItems())
        {
            if (comp instanceof AbstractDeviceCategoryChooserComponent)
            {
                ((AbstractDeviceCategoryChooserComponent)comp).setDevice(device);
            }
        }
    }

    public CategoryChooserComponentLink createLink(String label)
    {
        return getCategoryChooser().createLink(label);
    }

    public void refreshFromHardware()
    {
        CategoryChooserComponent selComp = getCategoryChooser().getSelectedComponent();
        // Only the selected component is refreshed from hardware.
        if (null != selComp && selComp instanceof AbstractDeviceCategoryChooserComponent)
        {
            ((AbstractDeviceCategoryChooserComponent)selComp).refreshFromHardware();
        }

    }

    public void refreshUI()
    {
        // set setUIPowered(true) for this main control entry
        setUIPowered(!getDevice().isDeviceInStandby());

        // Null if no default component is registered. defaultConfCC stays null when the default is
        // not a device component.
        final CategoryChooserComponent defaultComp = getCategoryChooser().getItem(getDefaultComponentTitle());
        AbstractDeviceCategoryChooserComponent defaultConfCC = null;

        if (defaultComp instanceof AbstractDeviceCategoryChooserComponent)
        {
            defaultConfCC = (AbstractDeviceCategoryChooserComponent)defaultComp;
        }

        if (getDevice().isDeviceInStandby())
        {            
            // In standby the default component is selected and refreshed, then marked unpowered;
            // refreshUI runs before setUIPowered(false).
            if (null != defaultComp)
            {
                // in standby only the default component is shown
                if (!getCategoryChooser().isItemSelected(getDefaultComponentTitle()))
                {
                    getCategoryChooser().setSelectedItem(getDefaultComponentTitle());
                }
                if (null != defaultConfCC)
                {
                    defaultConfCC.refreshUI();
                    defaultConfCC.setUIPowered(false);
                }
            }
        }
        else
        {
            // Out of standby only the default component is powered back on. After that, the
            // selected component is refreshed.
            if (null != defaultConfCC)
            {
                defaultConfCC.setUIPowered(true);
            } // UIPowered will not be set for other components!

            CategoryChooserComponent selComp = getCategoryChooser().getSelectedComponent();

            if (null != selComp && selComp instanceof AbstractDeviceCategoryChooserComponent)
            {
                ((AbstractDeviceCategoryChooserComponent)selComp).refreshUI();
            }
        }

        // regardless of standby or no standby Mode those components above
        // defaultComp have to be enabled when the device is connected and enabled
        setUIEnabled(getDevice().isDeviceConnectionOK() && getDevice().isEnabled());

    }

    @Override
    public void setUIEnabled(boolean enabled)
    {

        // disabled means implicitly that default should be selected,
        // don't check and be sure there a default component exists
        if (!enabled)
        {
            // Selecting the default first keeps the selection on an item that stays selectable,
            // since the loop below never disables the default.
            getCategoryChooser().setSelectedItem(getDefaultComponentTitle());
        }

        final CategoryChooserComponent defaultComp = getCategoryChooser().getItem(getDefaultComponentTitle());

        for (CategoryChooserComponent comp : getCategoryChooser().getItems())
        {
            if (comp != defaultComp)
            {
                getCategoryChooser().setSelectEnabled(comp, enabled);
            }
        }

        // The default component is enabled or disabled through its own setUIEnabled instead.
        if (defaultComp instanceof AbstractDeviceCategoryChooserComponent)
        {
            ((AbstractDeviceCategoryChooserComponent)defaultComp).setUIEnabled(enabled);
        }
    }

    @Override
    public void setUIPowered(boolean isPowered)
    {

        // do this for all categories:
        for (CategoryChooserComponent comp : getCategoryChooser().getItems())
        {
            // Unlike setUIEnabled, this also covers the default component.
            getCategoryChooser().setSelectEnabled(comp, isPowered);
        }
    }

    @Override
    public void cleanUp()
    {
        // Uses the field directly, so it relies on the chooser having been created by initUI or
        // getCategoryChooser.
        categoryChooser.cleanUp();
    }

}
