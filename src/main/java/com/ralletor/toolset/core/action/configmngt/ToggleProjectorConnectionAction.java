/*
 * Connects a device on a background thread, either the device given at construction or, when none
 * was given, the one behind the selected configuration-graph component. actionPerformed picks the
 * device, then a worker thread clears its error count, calls connectDevice, and on failure logs
 * the error and shows a dialog through the Swing event thread. After the attempt, on the event
 * thread, doSelect decides the follow-up: either select a graph component and start a desktop
 * refresh, or tell the desktop controller that the selected component was activated. Only the
 * no-argument constructor registers for configuration and graph events, each of which re-runs
 * checkEnabled.
 */
package com.ralletor.toolset.core.action.configmngt;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.comm.ConnErrorExceededException;
import com.ralletor.toolset.core.comm.SocketConnectorErrorTranslator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentActionListener;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;
import com.ralletor.toolset.core.desktop.UnsupportedDeviceException;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class ToggleProjectorConnectionAction extends AbstractAFWAction implements ProjectionConfigurationActivationListener, GraphComponentActionListener {

    private static final long serialVersionUID = 1972713284244363888L;

    // Translator
    private static Translator translationCore = Translator.getInstanceFor( ToolsetCoreModule.class );

    /**
     * When null, the action works on the graph's current selection at each invocation; when set,
     * it is pinned to this device and checkEnabled tests the device's own state instead.
     */
    private AbstractDeviceDataObject deviceDao = null;

    /**
     * Read only in the follow-up step on the event thread; true selects a component and refreshes
     * the desktop, false notifies the controller instead.
     */
    private boolean doSelect = true; // select projector after connect

    /**
     * Constructor.<br>
     * Action will work on selected projector
     */
    public ToggleProjectorConnectionAction() {
        setName(translationCore.translate("Connect"));

        // These two registrations route configuration activation, popup and selection events to
        // checkEnabled, so enabled state follows the workspace and the selection.
        WorkspaceManager.getInstance().addConfigurationActivationListener(this);

        CoreDesktop.getInstance().getConfigGraph().addGraphComponentActionListener(this);

        Icon icon = ImageLoader.getImageIcon("/images/general/connect_projector.png", 25, 25);
        setIcon(icon);
        // Starts disabled unless a configuration is active and a graph component is selected.
        checkEnabled();
    }

    /**
     * Constructor.<br>
     * Action will work on specified projector
     * @param device
     */
    public ToggleProjectorConnectionAction(AbstractDeviceDataObject device) {
        // Delegates with doSelect true, then sets the icon that the delegated constructor does not
        // set.
        this(device, true);

        Icon icon = ImageLoader.getImageIcon("/images/general/connect_projector.png", 25, 25);
        setIcon(icon);
    }

    /**
     * Constructor.<br>
     * Action will work on specified projector
     * @param device
     */
    public ToggleProjectorConnectionAction(AbstractDeviceDataObject device, boolean doSelect) {
        setName(translationCore.translate("Connect"));
        deviceDao = device;
        // checkEnabled reads only deviceDao, so running it before doSelect is assigned does not
        // change the result; this constructor registers no listeners, so this is the only place
        // here that computes its enabled state.
        checkEnabled();
        this.doSelect = doSelect;
    }

    public void actionPerformed(ActionEvent e) {
        // A device given at construction takes precedence; the graph selection is consulted only
        // when none was given.
        AbstractDeviceDataObject device = deviceDao;
        if (device == null) {
            device = CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject();
            if (device == null) {
                // no device selected
                return;
            }
        }

        // Anonymous inner classes can only capture final locals, hence this final copy of the
        // chosen device.
        final AbstractDeviceDataObject deviceToUse = device;

        // Connecting runs off the event dispatch thread so a slow or failing connection does not
        // freeze the UI; every UI update from this thread is posted with
        // SwingUtilities.invokeLater.
        Thread t = new Thread("ToggleConnectionThread") {
            @Override
            public void run() {
                // Each attempt starts from a cleared error count for this device.
                deviceToUse.resetErrorCount();
                try {
                    deviceToUse.connectDevice();
                } catch (final ConnErrorExceededException ex) {
                    getLogger().error("Could not connect to device: error counter is exceeded.");

                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            MessageDialog.showErrorDialog(translationCore.translate("Error counter exceeded. Reset error counter or reconnect and try again."), null);
                        }
                    });
                } catch (final ConnectionException ex) {
                    getLogger().error("ToggleConnectionAction: failed to make connection with device " + deviceToUse.getIdentificationString());
                    // The communication DAO can be absent, so the connection string is logged only
                    // when one exists.
                    if (deviceToUse.getCommunicationDAO() != null) {
                        getLogger().error("  Connection data: " + deviceToUse.getCommunicationDAO().getConnectionString());
                    } else {
                        getLogger().error("  Connection data: (none, no CommDAO))");
                    }
                    getLogger().error("  Error: " + ex.getMessage(), ex);

                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            SocketConnectorErrorTranslator.showConnectError(deviceToUse, ex, null);
                        }
                    });
                }

                // Both catch blocks fall through to here, so this follow-up runs after success and
                // after failure alike.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        if (doSelect) {
                            // With no selection, the cell for this device is looked up and
                            // selected only if the graph, its model and a matching cell all exist;
                            // otherwise the current selection is applied again.
                            if (CoreDesktop.getInstance().getSelectedGraphComponent() == null) {
                                if ((CoreDesktop.getInstance().getConfigGraph() != null) && (CoreDesktop.getInstance().getConfigGraph().getModel() != null)) {
                                    AbstractGraphComponent comp = CoreDesktop.getInstance().getConfigGraph().getModel().getGraphCellForDAO(deviceToUse);
                                    if (comp != null) {
                                        CoreDesktop.getInstance().getConfigGraph().setSelectedComponent(comp, null);
                                    }
                                }
                            } else {
                                CoreDesktop.getInstance().getConfigGraph().setSelectedComponent(CoreDesktop.getInstance().getSelectedGraphComponent(), null);
                            }

                            // Refresh the core desktop (status in graph components)
                            CoreDesktopRefreshThread tt2 = new CoreDesktopRefreshThread(null);
                            tt2.start();
                        } else {
                            try {
                                // With doSelect false the selection is left as it is and only the
                                // controller is told; an UnsupportedDeviceException from it is
                                // swallowed.
                                CoreDesktop.getInstance().getController().onGraphComponentActivated(CoreDesktop.getInstance().getSelectedGraphComponent());
                            } catch (UnsupportedDeviceException e2) {
                            }
                        }
                    }
                });
            }
        };

        t.start();
    }

    /**
     * Without a fixed device, enabled needs an active configuration and a selected component; with
     * one, e.g. a device that is enabled but whose connection is not OK gives true, while a
     * connected device or a disabled device gives false.
     */
    private void checkEnabled() {
        boolean b = false;
        if (deviceDao == null) {
            b = WorkspaceManager.getInstance().getActiveConfiguration() != null;
            if (b) {
                b = CoreDesktop.getInstance().getSelectedGraphComponent() != null;
            }
        } else {
            b = !deviceDao.isDeviceConnectionOK() && deviceDao.isEnabled();
        }

        setEnabled(b);
    }

    /**
     * Reached only for instances built by the no-argument constructor, since only that one
     * registers this listener.
     */
    public void onConfigurationActivated(Configuration previous, Configuration active) {
        checkEnabled();
    }

    public void onPopupRequested(AbstractGraphComponent comp, MouseEvent e) {
        checkEnabled();
    }

    public void onSelectionChanged(AbstractGraphComponent comp, MouseEvent e) {
        checkEnabled();
    }

}
