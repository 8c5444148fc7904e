package com.ralletor.toolset.core.ui;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

/**
 * abstract class of a component represents configuring an aspect of the
 * individual configuration of a device. it serves to provide a
 * general API for some general functions which have to be
 * executed on containers or children of a config tree.
 */
public abstract class AbstractConfigComponentPanel extends DataObjectPanel implements RefreshablePanel
{

    /**
     * May be null: the constructor and setDevice both store the given device without a check.
     */
    private AbstractDeviceDataObject deviceDAO = null;

    public AbstractConfigComponentPanel(int viewConfiguration, AbstractDeviceDataObject deviceDAO)
    {
        super(viewConfiguration);
        this.deviceDAO = deviceDAO;
    }

    /**
     * the most important, called to adapt UI on enabled state
     *
     * @param enabled
     */
    public abstract void setUIEnabled(boolean enabled);

    /**
     * This only replaces the reference. Subclasses override it to pass the device on to their
     * children.
     */
    public void setDevice(AbstractDeviceDataObject deviceDAO)
    {
        this.deviceDAO = deviceDAO;
    }

    public AbstractDeviceDataObject getDevice()
    {
        return deviceDAO;
    }


    /**
     * this method makes the component servile to adapt UI on power state
     *
     * @param isPowered true if powered and therefore editable that means
     * refreshing is especially possible then!
     */
    public abstract void setUIPowered(boolean isPowered);
}
