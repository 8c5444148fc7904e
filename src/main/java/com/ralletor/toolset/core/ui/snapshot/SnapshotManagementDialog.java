/*
 * Floating window that lists the snapshots of the active configuration in a tree, shows the
 * selected snapshot's description, and offers buttons to add, apply, delete and key-bind
 * snapshots. The UI is built lazily on the first setVisible call, which also registers the window
 * for trapped key presses and configuration activation events. The configuration field is the
 * shared state: onConfigurationChanged stores it and reloads the tree, and every later lookup
 * (getSelectedSnapshot, checkButtonsEnabled, keyPressed) reads it. Applying a snapshot shows a
 * modeless progress dialog and runs the apply on a new thread, which closes the dialog from either
 * the completion callback or the error path.
 */
package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.KeyPressedListener;
import com.ralletor.baseapp.event.KeyShortCut;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ConfigurationSnapshot;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.refreshmngr.RefreshManager;
import com.ralletor.toolset.core.ui.FloatingApplicationWindow;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Hiding the window does not remove its key listener, so keyPressed keeps applying bound snapshots
 * while the window is hidden, as long as a configuration is set.
 */
public class SnapshotManagementDialog extends FloatingApplicationWindow implements ProjectionConfigurationActivationListener, MouseListener,
        KeyPressedListener {
    /**
     * serial uid
     */
    private static final long serialVersionUID = -5557011238468650654L;
    private static final Logger logger = Logger.getInstanceFor(SnapshotManagementDialog.class);

    /**
     * Loaded once for the class; the animated progress icon sits next to the text in the progress
     * dialog that doApplySnapshot shows.
     */
    private static final Icon progressIcon = ImageLoader.getImageIcon("/images/general/progress/progress_anim.gif");
    private static final Icon addIcon = ImageLoader.getImageIcon("/images/projmngt/snapshots/snapshot_add.gif");
    private static final Icon deleteIcon = ImageLoader.getImageIcon("/images/projmngt/snapshots/snapshot_delete.gif");
    private static final Icon applyIcon = ImageLoader.getImageIcon("/images/projmngt/snapshots/snapshot_apply.gif");
    private static final Icon keybindIcon = ImageLoader.getImageIcon("/images/projmngt/snapshots/snapshot_keybind.gif");

    /**
     * Created in initUI; getSelectedSnapshot reads the selected name from it and matches that name
     * against the current configuration.
     */
    private SnapshotTreeView snapshotTreeView;
    private JTextArea description;

    /**
     * Each button is created on first use by its getter, so checkButtonsEnabled and the panel
     * builders always get the same instance.
     */
    private JButton addSnapShot;
    private JButton applySnapShot;
    private JButton deleteSnapShot;
    private JButton keybindingButton;
    private JButton hideButton;

    /**
     * Configuration whose snapshots are shown; it is assigned only in onConfigurationChanged.
     * While it is null, add, apply, delete and key binding are all disabled.
     */
    private Configuration configuration;
    /**
     * Guards the one-time UI construction and listener registration in setVisible.
     */
    private boolean isUICreated;

    /**
     * constructor
     */
    public SnapshotManagementDialog() {
        // Only passes the parent frame and translated title; no components exist until the first
        // setVisible.
        super(Framework.getParentFrame(), Translator.tr_nc("Snapshot management"));
    }

    @Override
    public void setVisible(boolean b) {
        // The first call, whether it shows or hides, builds the UI and registers both listeners;
        // later calls go straight to the base class.
        if (!isUICreated) {
            // do construction only when really needed ....
            createUI();

            // initially register as keypressed listener
            TrapKeyEventMgr.getInstance().addListener(this);

            // register configuration change listener
            WorkspaceManager.getInstance().addConfigurationActivationListener(this);

            isUICreated = true;
        }

        super.setVisible(b);
    }

    /** initialize the GUI components */
    @Override
    protected void initUI() {

        // layout the main panel
        JPanel mainPanel = new JPanel();
        // Row 1 holds the tree in column 0, which takes all extra space, and the tool buttons in
        // column 1; row 2 holds the description; row 3 holds the hide button across both columns.
        mainPanel.setLayout(new GridBagLayout());

        // define the tree view
        snapshotTreeView = new SnapshotTreeView();
        snapshotTreeView.setPreferredSize(new Dimension(400, 400));
        snapshotTreeView.setOpaque(false);
        snapshotTreeView.addMouseListener(this);
        // Every change of tree selection recomputes the description text and the button states.
        snapshotTreeView.tree.addTreeSelectionListener(e -> onSnapshotSelectionChanged());

        // the descriptions
        snapshotTreeView.setBorder(new TitledBorder(Translator.tr_nc("Available snapshots")));
        // The area holds 4 rows by 20 columns; its text is overwritten on each selection change
        // and is never read back by this class.
        description = new JTextArea(4, 20);
        description.setOpaque(false);

        // description with scroll pane
        JScrollPane sp = new JScrollPane(description);
        sp.setBorder(new TitledBorder(Translator.tr_nc("Description")));

        // create the layout
        int row = 0;
        mainPanel.add(snapshotTreeView, new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        mainPanel.add(createToolButtonPanel(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        row++;
        mainPanel.add(sp, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // the bottom panel with the hide button
        JPanel panel = createButtonPanel();
        row++;
        mainPanel.add(panel, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // set content pane and size
        setContentPane(mainPanel);

        // initially we must update the snapshot tree
        onConfigurationChanged(WorkspaceManager.getInstance().getActiveConfiguration());
    }

    /**
     * @return the tool button panel ...
     */
    private JPanel createToolButtonPanel() {
        // Stacks the four tool buttons in one column at rows 1 to 4, with a 5-pixel gap above
        // every button except the first.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        int row = 0;
        JButton addButton = getAddButton();
        panel.add(addButton, new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JButton applyButton = getApplyButton();
        panel.add(applyButton, new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

        JButton deleteButton = getDeleteButton();
        panel.add(deleteButton, new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

        JButton keybindingButton = getKeybindingButton();
        panel.add(keybindingButton, new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * @return add button
     */
    private JButton getAddButton() {
        // The action listener is attached only when the button is created, so repeated getter
        // calls never stack listeners; the other getters follow the same pattern.
        if (addSnapShot == null) {
            addSnapShot = new JButton(addIcon);
            addSnapShot.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doAddSnapshot();
                }
            });
            addSnapShot.setToolTipText(Translator.tr_nc("Add snapshot"));
        }
        return addSnapShot;
    }

    /**
     * @return apply button
     */
    private JButton getApplyButton() {
        if (applySnapShot == null) {
            applySnapShot = new JButton(applyIcon);
            applySnapShot.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The selection is read when the button is clicked, and confirm is true so the
                    // user is asked before applying.
                    ConfigurationSnapshot snapshot = getSelectedSnapshot();
                    if (snapshot != null) {
                        doApplySnapshot(snapshot, true);
                    }
                }
            });
            applySnapShot.setToolTipText(Translator.tr_nc("Apply a snapshot"));
        }
        return applySnapShot;
    }

    /**
     * @return delete button
     */
    private JButton getDeleteButton() {
        if (deleteSnapShot == null) {
            deleteSnapShot = new JButton(deleteIcon);
            deleteSnapShot.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doDeleteSnapshot();
                }
            });
            deleteSnapShot.setToolTipText(Translator.tr_nc("Remove snapshot"));
        }
        return deleteSnapShot;
    }

    /**
     * @return keybinding button
     */
    private JButton getKeybindingButton() {
        if (keybindingButton == null) {
            keybindingButton = new JButton(keybindIcon);
            keybindingButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showKeybindingDialog();
                }
            });
            keybindingButton.setToolTipText(Translator.tr_nc("Bind with a key"));
        }
        return keybindingButton;
    }

    /**
     * @return hide button
     */
    private JButton getHideButton() {
        if (hideButton == null) {
            hideButton = new JButton(Translator.tr_nc("Hide"));
            hideButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only hides the window; the key and configuration listeners stay registered.
                    setVisible(false);
                }
            });
        }
        return hideButton;
    }

    /**
     * @return the panel with the hide button
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        panel.add(getHideButton());
        return panel;
    }

    /**
     * user wants to add a snapshot
     */
    private void doAddSnapshot() {
        // Receives the current configuration; the add button is enabled only while that
        // configuration is non-null.
        MakeSnapshotDialog dlg = new MakeSnapshotDialog(this, configuration);
        dlg.setVisible(true);

        // will modify workspace/config --> tree changes
        checkButtonsEnabled();
    }

    /**
     * user wants to delete a snapshot
     */
    private void doDeleteSnapshot() {
        // With nothing selected, only the button re-check at the end runs.
        ConfigurationSnapshot snapshot = getSelectedSnapshot();
        if (snapshot != null) {
            String msg = Translator.tr_nc("Are you sure you want to delete snapshot '%P%'?", snapshot.getName());
            MessageDialog confirm = MessageDialog.createConfirmDialog(msg, this);
            confirm.setVisible(true);
            // 2 = yes pressed
            if (confirm.getButtonPressed() == 2) {
                // The snapshot is removed from its own parent configuration, and the tree is
                // reloaded from that configuration; the configuration field is not changed here.
                Configuration config = snapshot.getParentConfiguration();
                config.removeSnapshot(snapshot, Workspace.RemoveLevel.FromDisk);
                // set the new configuration ...
                snapshotTreeView.onConfigurationChanged(config);

                // refresh GUI
                snapshotTreeView.updateUI();
                repaint();
            }
        }

        // will modify workspace --> tree changes
        checkButtonsEnabled();
    }

    /**
     * show keybinding dialog
     */
    private void showKeybindingDialog() {
        // deregister ourselves!
        TrapKeyEventMgr.getInstance().removeListener(SnapshotManagementDialog.this);

        // While this window's listener is removed, key presses do not reach keyPressed, so
        // pressing a bound key during the setVisible call below does not apply a snapshot.
        SnapshotKeyBindingDialog dlg = new SnapshotKeyBindingDialog(this, configuration);
        dlg.setVisible(true);

        // we're back : then register again!
        TrapKeyEventMgr.getInstance().addListener(SnapshotManagementDialog.this);
    }

    /**
     * @param snapshot
     * @param confirm
     */
    private void doApplySnapshot(final ConfigurationSnapshot snapshot, boolean confirm) {
        // A null snapshot does nothing. With confirm false the snapshot is applied without asking;
        // keyPressed passes false because it has already asked the user or is set to apply
        // directly.
        if (snapshot != null) {
            // check if user wants to do this?
            boolean okToApply = !confirm;
            // okToApply starts as !confirm, so it is true when no question is needed; otherwise
            // the dialog decides it, where button 2 means yes, as in the delete confirmation.
            if (confirm) {
                String msg = Translator.tr_nc("Load and apply snapshot '%P%'?", snapshot.getName());
                MessageDialog confirmDlg = MessageDialog.createConfirmDialog(msg, this);
                confirmDlg.setVisible(true);
                okToApply = confirmDlg.getButtonPressed() == 2;
            }

            if (okToApply) {
                // show a progress dialog
                final JDialog progressDlg = new JDialog(SnapshotManagementDialog.this, Translator.tr_nc("Applying snapshot"), false);
                JPanel p = new JPanel();
                p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

                p.add(Box.createVerticalStrut(20));
                final JLabel progressLabel = new JLabel();
                progressLabel.setAlignmentX(0.5f);
                p.add(progressLabel);
                p.add(Box.createVerticalStrut(20));
                progressDlg.setContentPane(p);

                // 350 by 125 pixels leaves room for the label between the two 20-pixel struts.
                progressDlg.setPreferredSize(new Dimension(350, 125));
                progressLabel.setText(Translator.tr_nc("Applying snapshot %P% ...", snapshot.getName()));
                progressLabel.setIcon(progressIcon);
                progressDlg.pack();

                // center the dialog
                UIUtils.center(progressDlg, SnapshotManagementDialog.this);
                progressDlg.setVisible(true);

                // applySnapshot runs on a new thread, so the event thread stays free to paint the
                // progress dialog. The listener passed in closes the dialog, logs success and
                // forces a refresh, and any exception thrown out of applySnapshot is handled by
                // the catch block.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // now apply the snapshot !!
                            logger.info("Applying snapshot " + snapshot.getName() + " ...");
                            snapshot.applySnapshot(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // notify!
                                    progressDlg.setVisible(false);
                                    progressDlg.dispose();

                                    logger.info("Applying snapshot " + snapshot.getName() + " ... SUCCES");

                                    RefreshManager.getInstance().forceRefresh();
                                }
                            });

                        } catch (Exception e) {
                            // On failure the progress dialog is closed here instead of by the
                            // listener, and the error is shown with this window as its parent.
                            logger.error("Failed to apply snapshot.", e);

                            // notify!
                            progressDlg.setVisible(false);
                            progressDlg.dispose();
                            MessageDialog.showErrorDialog("Failed to apply snapshot", SnapshotManagementDialog.this, e);

                            // force!
                            SnapshotManagementDialog.this.repaint();
                        }
                    }
                };
                t.start();

            }

        }
    }

    /**
     * @return the actually selected snapshot or null, if non selected
     */
    public ConfigurationSnapshot getSelectedSnapshot() {
        // Matches by name: the tree gives only the selected name, and the first snapshot of the
        // current configuration with an equal name is returned. No selection or no configuration
        // yields null.
        String snapshotname = snapshotTreeView.getSelectedSnapShot();
        if (configuration != null) {
            for (ConfigurationSnapshot shot : configuration.getSnapshots()) {
                if (shot.getName().equals(snapshotname)) {
                    return shot;
                }
            }
        }
        return null;
    }

    /**
     * refresh the GUI
     */
    public void refresh() {
        // Reloads the tree from the configuration and repaints, but unlike reloadTableModel it
        // leaves the description and buttons as they are.
        snapshotTreeView.onConfigurationChanged(configuration);
        snapshotTreeView.updateUI();
        repaint();
    }

    /** reload table model from current selected snapshot */
    private void reloadTableModel() {
        // Pushes the current configuration into the tree, then re-derives the description and
        // buttons from whatever is selected after the reload.
        snapshotTreeView.onConfigurationChanged(configuration);

        // recheck buttons (and info area!)
        onSnapshotSelectionChanged();

        // force!!
        repaint();
    }

    /** update based on selection change */
    private void onSnapshotSelectionChanged() {
        ConfigurationSnapshot snapshot = getSelectedSnapshot();
        if (snapshot != null) {
            // A null or empty description shows the translated placeholder, and an empty selection
            // clears the area.
            if ((snapshot.getDescription() == null) || (snapshot.getDescription().length() == 0)) {
                description.setText(Translator.tr_nc("(no information available)"));
            } else {
                description.setText(snapshot.getDescription());
            }
        } else {
            description.setText("");
        }
        checkButtonsEnabled();
    }

    /** enable/disable buttons based on selection hints */
    private void checkButtonsEnabled() {
        // Add needs only a configuration, apply and delete also need a selected snapshot, and key
        // binding needs at least one snapshot. Example: a configuration with 3 snapshots and
        // nothing selected turns add and key binding on and apply and delete off; no configuration
        // turns all four off.
        getAddButton().setEnabled(configuration != null);

        int snapshotCnt = (configuration != null ? configuration.getSnapshots().size() : 0);

        if (snapshotCnt > 0) {
            // enable apply button based on selection hint
            ConfigurationSnapshot snapshot = getSelectedSnapshot();
            getApplyButton().setEnabled(snapshot != null);
            getDeleteButton().setEnabled(snapshot != null);
            getKeybindingButton().setEnabled(true);
        } else {
            getApplyButton().setEnabled(false);
            getDeleteButton().setEnabled(false);
            getKeybindingButton().setEnabled(false);
        }

        getHideButton().setEnabled(true);
    }

    /**
     * @param active
     */
    private void onConfigurationChanged(Configuration active) {
        // The field is assigned before the reload, so every lookup during the reload sees the new
        // configuration.
        configuration = active;
        reloadTableModel();
        checkButtonsEnabled();
    }

    @Override
    protected void setDefaultPanelSettings() {
        // Sizes the window from the preferred sizes set in initUI, such as the 400 by 400 tree,
        // then centers it on the main window.
        pack();

        // center this dialog ...
        Framework.getMainWindow().center(this);

        // register at configuration activation listener
        WorkspaceManager.getInstance().addConfigurationActivationListener(this);
    }

    /*
     * (non-Javadoc)
     * @see com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener#onConfigurationActivated(com.ralletor.toolset.core.configmngt.Configuration,
     * com.ralletor.toolset.core.configmngt.Configuration)
     */
    public void onConfigurationActivated(Configuration previous, Configuration active) {
        // Only the newly active configuration is used; the previous one is ignored. A null active
        // configuration leaves the snapshot buttons disabled.
        onConfigurationChanged(active);
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        // A left click validates the tree before its selection is read; other selection changes
        // update the description and buttons through the tree's selection listener.
        if (SwingUtilities.isLeftMouseButton(e)) {
            snapshotTreeView.validateTreeView();
            onSnapshotSelectionChanged();
        }
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
        // nothing needed
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
        // nothing needed
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        // nothing needed
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        // nothing needed
    }

    @Override
    public void keyPressed(int keyCode, int keyMod, String keyName) {
        // check for snapshots bound to the keypressed
        if (configuration != null) {
            // The lookup uses both the key code and the modifiers.
            ConfigurationSnapshot snapshot = configuration.getSnapshotByKeyShortcut(keyCode, keyMod);

            // if we have one, apply it according to the trigger mode
            if (snapshot != null) {
                // Used only to build the log message in the direct-trigger branch.
                KeyShortCut shortcut = new KeyShortCut(keyCode, keyMod);

                // The trigger mode is checked in this order: disabled, then after-confirm, then
                // direct; if none of them holds, nothing is applied.
                if (configuration.isSnapshotTriggerDisabled()) {
                    return;
                }

                if (configuration.isSnapshotTriggerAfterConfirm()) {
                    String msg = Translator.tr_nc("Apply snapshot '%P%' now?", snapshot.getName());
                    MessageDialog dlg = MessageDialog.createConfirmDialog(msg, this);
                    dlg.setTitle(Translator.tr_nc("Snapshot triggered"));
                    dlg.setVisible(true);
                    // After a yes, doApplySnapshot gets false, so the user is not asked a second
                    // time.
                    if (dlg.isYesPressed()) {
                        logger.info("User confirmed apply of snapshot --> applying snapshot now ...");
                        doApplySnapshot(snapshot, false);
                    }
                } else if (configuration.isSnapshotTriggerDirectly()) {
                    logger.info("Key press " + shortcut.toString() + " triggers snapshot '" + snapshot.getName() + "' --> applying snapshot directly ...");
                    doApplySnapshot(snapshot, false);
                }
            }
        }
    }

}
