/*
 * Adds a device to the configuration when a menu item is selected or a component is dropped on the
 * graph, and answers whether a drop is allowed. Subclasses create the device in
 * createAndAddDevice. addToConfiguration then reads the device's data from hardware on a
 * background thread if that is enabled, and selects the device in the graph on the Swing event
 * dispatch thread. Once the read finishes, checkRetrievedData runs on the event dispatch thread.
 * Helpers show or hide a progress dialog and warn about other devices in the active configuration
 * that have the same MAC address. The config and deviceDao fields are set during requests and are
 * not cleared afterwards.
 */
package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.ui.ProgressDialog;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.SwingUtilities;

/**
 * Default extension for adding a component to the configuration (graph).
 */
public abstract class Abstract_ComponentAdd_ExtensionHandler implements ExtensionHandler {

    private static final String REASON_MENUITEM_SEL = "menuitem.selected";
    private static final String REASON_CONFIGCOMPONENT_DROPPED = "configcomponent.dropped";
    private static final String REASON_CHECK_DROP_ALLOWED = "configcomponent.check.drop.allowed";

    private Logger logger;

    protected Configuration config;

    private AbstractDeviceDataObject deviceDao;

    protected ProgressDialog progressDlg;

    /**
     * Read only after createAndAddDevice returns, so a subclass may change it inside that method.
     * It is never reset, so a value set once applies to every later add on the same handler.
     */
    private boolean loadDeviceData = true;

    protected abstract AbstractDeviceDataObject createAndAddDevice() throws Exception;

    protected abstract void checkRetrievedData(AbstractDeviceDataObject deviceDataObject);

    @Override
    public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {

        // The configuration and target component are read for every reason, but the target is used
        // only by the drop and drop-check paths.
        config = EnvVar.getConfiguration(hook, true);
        AbstractGraphComponent targetComp = EnvVar.getGraphComponent(hook, false);

        if (reason.equals(REASON_MENUITEM_SEL)) {
            addToConfiguration();
        }
        else if (reason.equals(REASON_CONFIGCOMPONENT_DROPPED)) {
            try {
                // Any failure while dropping is rethrown as an ExtensionInvokeException that keeps
                // the original message and cause, whereas the menu path lets exceptions propagate
                // unchanged.
                dropInConfiguration(targetComp);
            }
            catch (Exception e) {
                throw new ExtensionInvokeException(e.getMessage(), e);
            }
        }
        else if (reason.equals(REASON_CHECK_DROP_ALLOWED)) {
            // An allowed drop is signalled by returning null normally, a refused one by a plain
            // Exception rather than an ExtensionInvokeException. With the default
            // checkDropAllowed, every drop check throws.
            if(!checkDropAllowed(targetComp)) {
                throw new Exception("Drop is not allowed");
            }
        }
        else {
            throw new ExtensionInvokeException("Unsupported reason: " + reason);
        }

        return null;
    }

    /**
     * Decide if the dropped data object must read data from hardware.<br/>
     * This must be set to <code>true</code> if the method <code>{@link #createAndAddDevice()}</code> returns a
     * device
     * data object that does not contain all data. Must be called prior to or in
     * {@link #createAndAddDevice()}.<br/>
     * Default device data loading is enabled.
     */
    protected void setLoadDeviceDataEnabled(boolean b) {
        loadDeviceData = b;
    }

    private void selectDeviceInGraph(final AbstractDeviceDataObject device) {

        // refresh the graph and select the device
        Thread selectThread = new Thread() {
            @Override
            public void run() {
                CoreDesktop.getInstance().refreshGraph(true);
                CoreDesktop.getInstance().getConfigGraph().selectDevice(device);
            }
        };

        // The Thread object is used only as a Runnable: it is either run directly or handed to
        // invokeLater and never started. The graph refresh and selection therefore always happen
        // on the event dispatch thread.
        if (SwingUtilities.isEventDispatchThread()) {
            selectThread.run();
        }
        else {
            SwingUtilities.invokeLater(selectThread);
        }
    }

    protected void addToConfiguration() throws Exception {
        AbstractDeviceDataObject device = createAndAddDevice();

        // If createAndAddDevice returns null, nothing is loaded or selected and deviceDao keeps
        // its previous value.
        if (device != null) {
            this.deviceDao = device;

            if (loadDeviceData) {
                loadDAOData();
            }

            // Selection is requested right after the load thread starts, so it does not wait for
            // the hardware data to arrive.
            selectDeviceInGraph(deviceDao);
        }
    }

    /**
     * add a device to the graph by drag and drop.<br/>
     * This default impl simply calls {@link #addToConfiguration()}
     */
    protected void dropInConfiguration(AbstractGraphComponent targetComp) throws Exception {
        addToConfiguration();
    }

    /**
     * Checks if a dragged component and its data can be dropped on the given target.
     * 
     * @param targetComp target component where to drop the dragged component
     * @return <code>true</code> if drop is allowed, <code>false</code> otherwise.
     */
    protected boolean checkDropAllowed(AbstractGraphComponent targetComp) {
        // By default every drop is refused; subclasses override this to accept particular targets.
        return false;
    }

    protected void setProgressDialogVisible(boolean b) {
        Runnable r = null;

        if (b) {
            progressDlg =
                new ProgressDialog(Framework.getParentFrame(), Translator.tr_nc("Reading data from device ...",
                    new String[0]));
            progressDlg.setProgressIndeterminate(true);

            // Each show replaces progressDlg and queues a run that shows its own dialog only if
            // the field still points to it. For example, two shows in a row from a worker thread
            // leave the first dialog never shown, because the field has already moved to the
            // second.
            final ProgressDialog dlg = progressDlg;
            r = new Runnable() {
                public void run() {
                    // skipped when a hide already ran and cleared the field
                    if (progressDlg == dlg) {
                        dlg.setVisible(true);
                    }
                }
            };
        }
        else {
            // close progress dialog if started
            if (progressDlg != null) {

                // Hiding is skipped only when no dialog exists; a show still queued runs first or
                // is skipped.
                final ProgressDialog dlg = progressDlg;
                // The hide run hides the dialog that was current when hide was called. It clears
                // the field only if no newer show has replaced it meanwhile, so a later dialog is
                // not lost.
                r = new Runnable() {
                    public void run() {
                        dlg.setVisible(false);
                        if (progressDlg == dlg) {
                            progressDlg = null;
                        }
                    }
                };
            }
        }
        // run on the event dispatch thread
        if (r != null) {
            // On the event dispatch thread the show or hide happens at once; from other threads it
            // is queued, so queued runs execute in call order.
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            }
            else {
                SwingUtilities.invokeLater(r);
            }
        }
    }

    protected void loadDAOData() {
        loadDAOData(deviceDao);
    }

    // use this method if you need to load the data for more than one device
    // after device is added to the configuration
    protected void loadDAOData(final AbstractDeviceDataObject deviceDataObject) {
        // Retrieval runs off the event dispatch thread, and a failure is only logged with the
        // device name. The finally block still schedules the repaint and checkRetrievedData, so
        // subclasses see the device there even when retrieval failed.
        Thread loadDAOData = new Thread("ComponentAdd_LoadDAOData_Thread") {
            @Override
            public void run() {
                try {
                    ApplyFactory.getInstance().retrieve(deviceDataObject);
                }
                catch (Exception e) {
                    getLogger().error("Failed to retrieve online settings of device '" + deviceDataObject.getName() + "': "
                        + e.getMessage(), e);
                }
                finally {

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            CoreDesktop.getInstance().repaint();

                            checkRetrievedData(deviceDataObject);
                        }
                    });

                }
            }
        };

        loadDAOData.start();
    }

    /**
     * calls <code>{@link #checkRetrievedData(AbstractDeviceDataObject)}</code>
     * with
     * <code>{@link #deviceDao}</code> as argument.
     */
    protected void checkRetrievedData() {
        checkRetrievedData(deviceDao);
    }

    /**
     * checks if the given device already exists
     * 
     * @return
     */
    protected boolean checkDeviceAlreadyExists() {

        // Works on deviceDao, which addToConfiguration sets only after createAndAddDevice returns
        // a non-null device.
        AbstractDeviceDataObject thisdevice = this.deviceDao;

        String macAddress = thisdevice.getNetworkDAO() != null ? thisdevice.getNetworkDAO().getMACAddress() : null;

        // Searches the workspace's active configuration, not the config field set in process,
        // which this local variable hides.
        Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();

        ToolsetConfigurationDataBean bean = config.getBean();

        boolean foundExisting = false;

        // Without a MAC address no comparison is made and the result is false, with no dialog
        // shown.
        if (macAddress != null) {
            for (AbstractDeviceDataObject deviceDataObject : bean.getDevices()) {

                // This identity check skips the device itself, since it is in the configuration's
                // device list too.
                if (deviceDataObject != thisdevice) {
                    AbstractDeviceDataObject otherDevice = deviceDataObject;

                    if (otherDevice.getNetworkDAO() != null) {

                        if (macAddress.equals(otherDevice.getNetworkDAO().getMACAddress())) {
                            // The wording of the warning depends on whether both devices use the
                            // same communication type. The other device's name is passed as the
                            // message argument.
                            boolean sameConn =
                                thisdevice.getCommunicationDAO().getType().equals(
                                    otherDevice.getCommunicationDAO().getType());
                            String msg = null;
                            if (sameConn) {
                                msg =
                                    Translator
                                        .tr_nc(
                                            "There is already an instance of the same device present (%projectorname%). "
                                                + "The new device will be added but this may cause problems in the communication. "
                                                + "However, we advise to remove one of the instances to avoid communication problems.",
                                            new String[] {otherDevice.getName() });
                            }
                            else {
                                msg =
                                    Translator
                                        .tr_nc(
                                            "There is already an instance of the same device present, but with another connection (%projectorname%). "
                                                + "The new device will be added but this may cause problems in the communication. "
                                                + "However, we advise to remove one of the instances to avoid communication problems.",
                                            new String[] {otherDevice.getName() });
                            }
                            // One warning dialog is shown for each matching device, so two other
                            // devices with the same MAC address produce two dialogs, and the
                            // result is still true.
                            MessageDialog.showWarningDialog(msg);
                            foundExisting = true;
                        }
                    }
                }
            }
        }

        return foundExisting;
    }

    protected Logger getLogger() {
        // Created lazily for each instance, using the concrete subclass as the logger's class.
        if (this.logger == null) {
            this.logger = Logger.getInstanceFor(this.getClass());
        }
        return this.logger;
    }
}
