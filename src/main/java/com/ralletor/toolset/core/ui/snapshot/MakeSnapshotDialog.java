/*
 * A modal dialog in which the user names and describes a snapshot of one configuration, picks a
 * snapshot level and ticks devices in a selection tree, then takes the snapshot on a background
 * thread. A CardLayout switches one panel between an entry card holding the inputs and a progress
 * card holding a status label. OK first checks for a duplicate name and then calls createSnapshot.
 * That method validates the input, adds any missing parent shooters and starts a thread that
 * builds, saves and registers the snapshot, updating the cards and buttons through invokeLater.
 * The snapshot field is shared state: once it is set, OK closes the dialog instead of taking
 * another snapshot.
 */
package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ConfigurationSnapshot;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.refreshmngr.RefreshManager;
import com.ralletor.toolset.core.ui.ToolsetValidatingTextField;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Dialog that creates a snapshot of all the devices in a configuration.
 */
public class MakeSnapshotDialog extends CustomizableButtonDialog
{

    private static final long serialVersionUID = 2185342977007950626L;

    // Icons
    private static final Icon progressIcon    = ImageLoader.getImageIcon("/images/general/progress/progress_anim.gif");
    /**
     * okIcon is shown after the background thread succeeds, and failIcon when it catches an
     * exception.
     */
    private static final Icon okIcon          = ImageLoader.getImageIcon("/images/general/progress/progress_done_ok.gif");
    private static final Icon failIcon        = ImageLoader.getImageIcon("/images/general/progress/progress_done_failed.gif");

    // Components
    private JPanel cardPanel;
    /**
     * Switches cardPanel between the names "entryPanel" and "progressPanel", which must match the
     * names given to the cards in initUI.
     */
    private CardLayout cardLayout;
    private JTextField snapshotNameInput;
    private JTextArea descriptionInput;
    /**
     * Holds the level strings in the order of SnapshotLevel.getRegisteredLevels(), and
     * getSelectedLevel maps the selected index back into that list, so the two orders must agree.
     */
    private JComboBox snapshotLevelInput;
    private SnapshooterSelectionTreePanel treePanel;
    private JLabel progressLabel;

    // Result
    private boolean cancelled;
    /**
     * Null until the background thread starts building a snapshot, and set back to null if that
     * fails. onButtonPressed uses it to choose between taking a snapshot and closing, and to
     * decide whether cancel counts as cancelled.
     */
    private ConfigurationSnapshot snapshot;

    // Variables
    private Configuration config;
    /**
     * Filled by createSnapshot from the tree selection plus any missing parents, then read by the
     * background thread.
     */
    private List<Snapshooter> shooters = null;

    /**
     * Constructor.
     */
    public MakeSnapshotDialog()
    {
        super(Framework.getParentFrame(), Translator.tr_nc("Take a snapshot"), true);
        this.config = WorkspaceManager.getInstance().getActiveConfiguration();
        // OK (1) and cancel (8) buttons
        this.setButtons(9);
        // The default and escape IDs are the same IDs that onButtonPressed tests for OK and
        // cancel.
        this.setDefaultButtonID(1);
        this.setEscapeButtonID(8);
        // initUI runs before pack, so the packed size covers the larger of the two cards, because
        // CardLayout sizes the panel to its biggest card.
        initUI();
        pack();
        Framework.getMainWindow().center(this);
    }

    /**
     * Constructor.
     * @param parent the parent dialog
     * @param config the configuration to snapshot, or null for the active configuration
     */
    public MakeSnapshotDialog(JDialog parent, Configuration config)
    {

        super(parent, Translator.tr_nc("Take a snapshot"), true);
        // With a null argument this falls back to the active configuration, as the no-argument
        // constructor does; config must be set before initUI because createEntryPanel reads it.
        if(config == null)
        {
            this.config = WorkspaceManager.getInstance().getActiveConfiguration();
        }
        else
        {
            this.config = config;
        }
        // OK (1) and cancel (8) buttons
        this.setButtons(9);
        this.setDefaultButtonID(1);
        this.setEscapeButtonID(8);
        initUI();
        pack();
        Framework.getMainWindow().center(this);
    }

    /**
     * Builds the user interface.
     */
    private void initUI()
    {

        cardPanel = new JPanel();
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        // The cards must be created in this order, since createEntryPanel creates treePanel, which
        // onLevelChanged below needs.
        cardPanel.add(createEntryPanel(), "entryPanel");
        cardPanel.add(createProgressPanel(), "progressPanel");
        add(cardPanel, BorderLayout.CENTER);
        cardLayout.show(cardPanel,"entryPanel");
        // Fills the tree for the level that is first selected, because the combo box listener only
        // reacts to later changes.
        onLevelChanged();
    }

    /**
     * @return a panel containing all the UI components
     */
    private JPanel createEntryPanel()
    {

        JPanel entryPanel = new JPanel();
        entryPanel.setLayout(new GridBagLayout());

        JLabel snapShotName = new JLabel(Translator.tr_nc("Snapshot name"));
        JLabel snapShotLevel = new JLabel(Translator.tr_nc("Select the snapshot level"));

        snapshotNameInput = new ToolsetValidatingTextField();
        snapshotNameInput.setPreferredSize(new Dimension(200, 25));
        snapshotNameInput.setColumns(20);
        // Prefilled with a name that the configuration generates as unique, so OK can pass the
        // duplicate-name check without any editing.
        snapshotNameInput.setText(config.generateUniqueSnapshotName());

        descriptionInput = new JTextArea();
        descriptionInput.setColumns(35);
        descriptionInput.setRows(2);

        snapshotLevelInput = new JComboBox();
        snapshotLevelInput.setPreferredSize(new Dimension(100, 25));
        List<SnapshotLevel> levels = SnapshotLevel.getRegisteredLevels();
        // Items are added in registered-level order; getSelectedLevel depends on this.
        for (SnapshotLevel level : levels)
        {
            snapshotLevelInput.addItem(level.getLevelString());
        }
        // Added after the items, so filling the box cannot call onLevelChanged while treePanel is
        // still null.
        snapshotLevelInput.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onLevelChanged();
            }
        });
        JScrollPane scrollPane = new JScrollPane(descriptionInput);
        scrollPane.setBorder(new TitledBorder(Translator.tr_nc("Description")));

        int inset = 5;
        // Each component row is placed with ++row, so the rows are 1 to 4: name, description,
        // level and then the device tree.
        int row = 0;

        entryPanel.add(snapShotName, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, inset, 0, 0), 0, 0));
        entryPanel.add(snapshotNameInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, inset, 0, 0), 0, 0));
        entryPanel.add(scrollPane, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        entryPanel.add(snapShotLevel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, inset, 0, 0), 0, 0));
        entryPanel.add(snapshotLevelInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, inset, 0, 0), 0, 0));

        JPanel panel = createDeviceTreePanel();
        // This is the only component with weights of 1, so it takes all the extra space when the
        // dialog is resized.
        entryPanel.add(panel, new GridBagConstraints(0, ++row, 2, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

        return entryPanel;
    }

    /**
     * @return a panel containing a progress label.
     */
    private JPanel createProgressPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        progressLabel = new JLabel();
        progressLabel.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(progressLabel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }

    /**
     * @return a panel containing the snapshooter selection tree.
     */
    private JPanel createDeviceTreePanel()
    {

        JPanel panel = new JPanel();
        // Created here and kept in a field, because createSnapshot and onLevelChanged both work on
        // it.
        treePanel = new SnapshooterSelectionTreePanel();
        treePanel.setPreferredSize(new Dimension(300, 325));
        panel.setLayout(new BorderLayout());
        panel.setBorder(new TitledBorder(Translator.tr_nc("Select the devices to include")));
        panel.add(treePanel, BorderLayout.CENTER);
        return panel;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public ConfigurationSnapshot getSnapshot()
    {
        return snapshot;
    }

    /**
     * Validates the input and takes the snapshot in a background thread.
     */
    private void createSnapshot()
    {

        // Validate input
        String name = snapshotNameInput.getText();
        // Trimming rejects a name made only of spaces, such as "   ", as well as an empty one.
        if (name.trim().length() == 0)
        {
            String msg = Translator.tr_nc("You must enter a name for the snapshot.");
            MessageDialog.showErrorDialog(msg, this, null);
            return;
        }

        SnapshotLevel level = getSelectedLevel();
        // Null when no combo item is selected (index -1) or the index is outside the registered
        // levels.
        if (level == null)
        {
            String msg = Translator.tr_nc("Please select a snapshot level.");
            MessageDialog.showErrorDialog(msg, this, null);
            return;
        }

        shooters = treePanel.getSelectedSnapshooters();
        // Null means the tree is not built yet, so nothing is selected. An empty list passes this
        // check and is caught by the size check below.
        if (shooters == null)
        {
            MessageDialog.showErrorDialog(Translator.tr_nc("Nothing selected."), this, null);
            return;
        }
        // Ensure that the parents of selected shooters are added to the snapshot
        List<Snapshooter> shootersToAdd = new ArrayList<Snapshooter>();
        // For each shooter with a non-empty parent ID, the loop scans the selection for a shooter
        // with that ID and, if none is found, fetches the parent from the tree and queues it once.
        // For example, if B and C both have parent A and A is not ticked, A is added a single
        // time. Only the entries that were selected are scanned, and the parents are appended
        // afterwards to the same list.
        for (Snapshooter s : shooters)
        {
            if (s.getParentShooterID() == null || s.getParentShooterID().length() == 0)
            {
                continue;
            }
            // See if the parent is selected
            boolean parentPresent = false;
            for (Snapshooter s2 : shooters)
            {
                if (s2.getShooterID().equals(s.getParentShooterID()))
                {
                    parentPresent = true;
                }
            }
            if (!parentPresent)
            {
                Snapshooter parent = treePanel.getShooterWithID(s.getParentShooterID());
                if (!shootersToAdd.contains(parent))
                {
                    shootersToAdd.add(parent);
                }
            }
        }
        shooters.addAll(shootersToAdd);

        // An empty selection gets past the null check and is reported here as an information
        // message, not an error.
        if (shooters.size() == 0)
        {
            String msg = Translator.tr_nc("No devices in configuration or current devices do not support snapshots.");
            MessageDialog.showInfoDialog(msg, this);
            return;
        }

        // The messages are translated on the event thread before the thread starts, and they are
        // captured as finals for the inner runnables.
        final String progressMsg = Translator.tr_nc("Taking snapshot. Please wait ...");
        final String progressDoneMsg = Translator.tr_nc("Snapshot taken.");
        final String progressFailedMsg = Translator.tr_nc("Snapshot failed.");
        final String snapshotFailedMsg = Translator.tr_nc("Could not take the snapshot.");
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                // Queued onto the event thread, so the progress card appears and the buttons stay
                // disabled while the snapshot work below goes on in this thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        progressLabel.setText(progressMsg);
                        progressLabel.setIcon(progressIcon);
                        cardLayout.show(cardPanel, "progressPanel");
                        setAllButtonsEnabled(false);
                    }
                });
                try
                {

                    // From this assignment on, snapshot is non-null, which is what makes a later
                    // OK close the dialog.
                    snapshot = new ConfigurationSnapshot();
                    snapshot.setName(snapshotNameInput.getText());
                    snapshot.setDescription(descriptionInput.getText());
                    snapshot.sayCheese(level, shooters);
                    // The snapshot is saved to a file name that is unique in the configuration
                    // directory before it is added to the configuration, so a failed save leaves
                    // the configuration unchanged.
                    snapshot.save(ConfigurationSnapshot.generateUniqueSnapshotFilename(config.getDirectory()));
                    config.addSnapshot(snapshot);

                    getLogger().debug("Snapshot '" + snapshot.getName() + "' created in file " + snapshot.getFilename());
                    config.setChanged(true);

                    // On success the progress card stays visible with the done icon. The finally
                    // block then re-enables the buttons, and the next OK closes the dialog.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            progressLabel.setText(progressDoneMsg);
                            progressLabel.setIcon(okIcon);
                        }
                    });
                }
                catch (final Exception e)
                {

                    // On failure the error is logged and shown, and the entry card returns with
                    // the user's input still in place. snapshot is cleared, so OK tries again.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            getLogger().error("Could not make a snapshot: " + e.getMessage(), e);
                            progressLabel.setText(progressFailedMsg);
                            progressLabel.setIcon(failIcon);
                            MessageDialog.showErrorDialog(snapshotFailedMsg, MakeSnapshotDialog.this, e);
                            cardLayout.show(cardPanel, "entryPanel");
                        }
                    });
                    snapshot = null;
                }
                finally
                {
                    // Runs on both outcomes: it re-enables the buttons and refreshes the other
                    // views, so they show the new snapshot or leave the failed state behind.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            setAllButtonsEnabled(true);
                            RefreshManager.getInstance().forceRefresh();
                            WorkspaceManager.getInstance().getSnapshotDialog().refresh();
                        }
                    });
                }
            }
        };
        // Disabled here on the event thread, before the thread starts, so a second quick press
        // cannot act while the snapshot is being taken.
        setAllButtonsEnabled(false);
        t.start();
    }

    /**
     * Retrieves the selected snapshotlevel.
     * 
     * @return the selected snapshotlevel
     */
    private SnapshotLevel getSelectedLevel()
    {
        List<SnapshotLevel> levels = SnapshotLevel.getRegisteredLevels();
        // For example, with three registered levels an index of 2 returns the third level, while
        // -1 or 3 returns null.
        int index = snapshotLevelInput.getSelectedIndex();
        if (index >= 0 && index < levels.size())
        {
            return levels.get(index);
        }
        return null;
    }

    /**
     * Called whenever the snapshot level changes.
     */
    private void onLevelChanged()
    {

        // The tree is rebuilt for the new level, and the level may be null when nothing is
        // selected.
        treePanel.refillTree(getSelectedLevel(), true);
        treePanel.setSize(treePanel.getSize());
        repaint();
    }

    protected void onKeyPressed(int key)
    {

    }

    protected void onButtonPressed(int button)
    {
        // 1 is the OK button
        if (button == 1)
        {
            // Before any snapshot exists, OK refuses a name that the configuration already holds;
            // it shows a warning and leaves the dialog open.
            if (snapshot == null)
            {
                // Check for duplicate name
                if (config.getSnapshot(snapshotNameInput.getText()) != null)
                {
                    MessageDialog dialog = MessageDialog.createWarningDialog(
                            Translator.tr_nc("This snapshot name is already used, by another snapshot"), this);
                    dialog.setVisible(true);
                    return;
                }
                createSnapshot();
            }
            else
            {
                // A snapshot was already taken, so this OK only closes the dialog.
                closeDialog();
            }
        }
        // 8 is the cancel button
        else if (button == 8)
        {
            // Cancelling after a successful snapshot does not set cancelled, so the caller can
            // still read the snapshot through getSnapshot.
            if (snapshot == null)
            {
                cancelled = true;
            }
            closeDialog();
        }
    }
}
