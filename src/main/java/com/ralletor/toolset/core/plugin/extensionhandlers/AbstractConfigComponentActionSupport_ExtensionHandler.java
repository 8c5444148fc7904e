/*
 * Dispatches component action requests from an extension hook to four abstract handlers, choosing
 * one by matching the reason against the public REASON_ constants. Subclasses implement the
 * handlers and may call the helper methods. The helpers read the device, graph component and
 * properties panel from the current hook, so they only make sense while a request is being
 * processed. The category chooser helpers find the chooser inside the properties panel and start a
 * RefreshablePanel_RefreshThread to refresh it against the device.
 */
package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.Component;

import javax.swing.JPopupMenu;

public abstract class AbstractConfigComponentActionSupport_ExtensionHandler extends AbstractExtensionHandler {

    public static final String REASON_COMP_SELECTED = "component.selected";
    public static final String REASON_COMP_ACTIVATED = "component.activated";
    public static final String REASON_COMP_SEC_ACTIVATED = "component.secondary.activated";
    public static final String REASON_COMP_CONTEXT_POPUP_REQ = "component.popup.requested";
    public static final String ENVAR_PROPERTIES_PANEL = "propertiespanel";

    /**
     * Component activated
     * 
     * @throws ExtensionInvokeException
     */
    protected abstract void handleComponentActivation() throws ExtensionInvokeException;

    protected abstract void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException;

    protected abstract void handleComponentSelection() throws ExtensionInvokeException;

    /**
     * Component activated by the secondary action.
     */
    protected abstract void handleSecondaryComponentActivation() throws ExtensionInvokeException;

    public AbstractConfigComponentActionSupport_ExtensionHandler() {
        super();
    }

    @Override
    protected Object handleRequest(final Object reason) throws ExtensionInvokeException, Exception {
        // Each comparison calls equals on the constant, so a null reason matches nothing and
        // reaches the final else, which throws an ExtensionInvokeException naming the reason as
        // "null".
        if (REASON_COMP_SELECTED.equals(reason)) {
            handleComponentSelection();
        } else if (REASON_COMP_ACTIVATED.equals(reason)) {
            handleComponentActivation();
        } else if (REASON_COMP_SEC_ACTIVATED.equals(reason)) {
            handleSecondaryComponentActivation();
        } else if (REASON_COMP_CONTEXT_POPUP_REQ.equals(reason)) {
            // pass the popup menu of the hook to the abstract method
            final JPopupMenu popup = EnvVar.getPopupMenu(getExtensionHook(), true);
            handleComponentPopupRequest(popup);
        } else {
            throw new ExtensionInvokeException("Unsupported reason '" + reason + "'");
        }

        // Every supported reason returns null, so handlers can report failure only by throwing.
        return null;
    }

    /** updates the current category chooser panel */
    protected AbstractDeviceCategoryChooserPanel updateCatChooserPanel() throws ExtensionInvokeException {
        // The device comes from the hook or, when the hook carries none, from the selected graph
        // component, as done in getDataObject.
        AbstractDeviceDataObject device = getDataObject();

        AbstractDeviceCategoryChooserPanel catChooser = getCatChooserPanel();

        if (catChooser != null) {
            catChooser.setDevice(device);

            // Enable UI if device is enabled
            catChooser.setUIEnabled((device.isDeviceConnectionOK() && device.isEnabled()));

            // The UI is enabled and the refresh thread started under the same condition, so a
            // disabled device or a failed connection leaves the chooser showing the device with
            // its controls disabled and no refresh running.
            if (device.isEnabled() && device.isDeviceConnectionOK()) {
                RefreshablePanel_RefreshThread refreshThread =
                    new RefreshablePanel_RefreshThread(catChooser, device, true);
                refreshThread.start();
            }
        }

        return catChooser;
    }

    /** launches a refresh thread, using the current category chooser panel. */
    protected void launchRefreshThread(AbstractDeviceDataObject device) throws ExtensionInvokeException {
        AbstractDeviceCategoryChooserPanel catChooser = getCatChooserPanel();

        if (catChooser != null) {
            // Unlike updateCatChooserPanel, this passes false as the third constructor argument
            // and starts the thread without checking whether the device is enabled or connected;
            // without a chooser nothing happens.
            RefreshablePanel_RefreshThread refreshThread = new RefreshablePanel_RefreshThread(catChooser, device, false);
            refreshThread.start();
        }
    }

    protected AbstractDeviceCategoryChooserPanel getCatChooserPanel() throws ExtensionInvokeException {
        PropertiesPanel prpPanel = getPropertiesPanel();

        AbstractDeviceCategoryChooserPanel catChooser = null;

        // Only the direct children of the properties panel are scanned. When several are category
        // choosers the last one wins, and when none is, the result is null.
        for (Component component : prpPanel.getComponents()) {
            if (component instanceof AbstractDeviceCategoryChooserPanel) {
                catChooser = (AbstractDeviceCategoryChooserPanel) component;
            }
        }
        return catChooser;
    }

    protected AbstractDeviceDataObject getDataObject() throws ExtensionInvokeException {
        // get the device from the hook, if any
        AbstractDeviceDataObject device = EnvVar.getDevice(hook, false);

        // if no device was found => get the config component from selection
        if (device == null) {
            // When the hook carries no device, the data object of the graph component taken from
            // the hook is used instead.
            AbstractGraphComponent comp = EnvVar.getGraphComponent(hook, true);
            device = comp.getDataObject();
        }
        return device;
    }

    /** returns the existing properties panel from the extension hook */
    protected PropertiesPanel getPropertiesPanel() throws ExtensionInvokeException {
        // Looks up the "propertiespanel" environment variable on the current hook and casts it to
        // PropertiesPanel.
        PropertiesPanel prpPanel =
            (PropertiesPanel) EnvVar.getEnvVar(ENVAR_PROPERTIES_PANEL, getExtensionHook(), true, PropertiesPanel.class);
        return prpPanel;
    }

}
