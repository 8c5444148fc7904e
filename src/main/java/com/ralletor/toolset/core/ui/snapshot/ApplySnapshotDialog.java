/*
 * Shows a dialog listing the snapshots of the active configuration, with the selected snapshot's
 * description below the table, and applies the chosen snapshot when button 1 is pressed. initUI
 * builds the table and description area and loads the model from the workspace manager's active
 * configuration; selection changes and left clicks both lead to onSnapshotSelectionChanged.
 * Applying is queued on the event thread: a progress dialog appears, the snapshot applies itself
 * and calls back to close that dialog and force a global refresh, while a thrown exception closes
 * the dialog and shows an error. The dialog closes on any button press.
 */
package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ConfigurationSnapshot;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.refreshmngr.RefreshManager;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements MouseListener only for mouseClicked; the other four callbacks are empty.
 */
public class ApplySnapshotDialog extends CustomizableButtonDialog implements MouseListener {
    private static final long serialVersionUID = 2973604295324087025L;

    /* ================================================================================================================= */

    private static final Icon progressIcon = ImageLoader.getImageIcon("/images/general/progress/progress_anim.gif");

    /* ================================================================================================================= */

    private SnapshotTableModel tableModel;
    private JTable snapshotTable;
    /**
     * Its text is replaced on every selection change, so anything typed into it is not kept.
     */
    private JTextArea description;

    /* ================================================================================================================= */

    /**
     * Create apply snapshot dialog
     */
    public ApplySnapshotDialog() {
        super(Framework.getParentFrame(), Translator.tr_nc("Apply snapshot"), false);
        // Button IDs 9, 1 and 8 are interpreted by CustomizableButtonDialog; within this class
        // only ID 1 has a meaning, in onButtonPressed.
        setButtons(9);
        setDefaultButtonID(1);
        setEscapeButtonID(8);

        initUI();
        packTo(new Dimension(300, 200));

        // Centred on the main window after packing, so the packed size is what gets centred.
        Framework.getMainWindow().center(this);
    }

    /* ================================================================================================================= */

    private void initUI() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        // Rigid areas act as fixed margins: 16 px above and 16 px on each side, with nothing
        // below.
        mainPanel.add(Box.createRigidArea(new Dimension(150, 16)), BorderLayout.NORTH);
        mainPanel.add(Box.createRigidArea(new Dimension(16, 200)), BorderLayout.WEST);
        mainPanel.add(Box.createRigidArea(new Dimension(16, 200)), BorderLayout.EAST);

        JPanel tablePanel = new JPanel(new BorderLayout());

        /* Snapshot list */
        this.tableModel = new SnapshotTableModel();
        this.snapshotTable = new JTable(tableModel);
        // A separate single-selection model limits the choice to one snapshot, and its listener
        // fires for keyboard and programmatic selection changes too.
        ListSelectionModel selectionmodel = new DefaultListSelectionModel();
        selectionmodel.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        this.snapshotTable.setSelectionModel(selectionmodel);
        selectionmodel.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                onSnapshotSelectionChanged();
            }
        });
        this.snapshotTable.setOpaque(false);
        this.snapshotTable.addMouseListener(this);

        JScrollPane sp = new JScrollPane(this.snapshotTable);
        sp.setBorder(new TitledBorder(Translator.tr_nc("Available snapshots")));
        tablePanel.add(sp, BorderLayout.CENTER);

        /* Description */
        this.description = new JTextArea(4, 20);
        this.description.setOpaque(false);
        sp = new JScrollPane(this.description);
        sp.setBorder(new TitledBorder(Translator.tr_nc("Description")));
        tablePanel.add(sp, BorderLayout.SOUTH);

        mainPanel.add(tablePanel, BorderLayout.CENTER);
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Must run after the description area exists, because reloadTableModel calls
        // onSnapshotSelectionChanged, which writes to that area.
        reloadTableModel();
    }

    /* ================================================================================================================= */

    /**
     * Apply snapshot
     */
    private void applySnapshot() {
        final ConfigurationSnapshot snapshot = getSelectedSnapshot();
        // With nothing selected applying does nothing, and onButtonPressed still closes the
        // dialog.
        if (snapshot != null) {
            final String progressMsg = Translator.tr_nc("Applying snapshot %P% ...", snapshot.getName());
            final String progressFailedMsg = Translator.tr_nc("Failed to apply snapshot.");

            // The work is queued, so the button handler returns and closeDialog runs before this
            // runnable; the progress dialog is shown on the same event thread that then calls
            // applySnapshot.
            SwingUtilities.invokeLater(new Runnable() {

                // Kept as a runnable field so the success callback, itself an inner class, can
                // hide and dispose the same dialog.
                private JDialog progressDlg = null;

                public void run() {
                    this.progressDlg = new JDialog(Framework.getParentFrame(), Translator.tr_nc("Applying snapshot"), false);

                    /*
                     * Setup dialog contents
                     */
                    JPanel p = new JPanel();
                    p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
                    p.add(Box.createVerticalStrut(20));

                    /* Progress message */
                    JLabel progressLabel = new JLabel();
                    // An X alignment of 0.5 centres the label horizontally in the vertical
                    // BoxLayout.
                    progressLabel.setAlignmentX(0.5f);
                    p.add(progressLabel);
                    p.add(Box.createVerticalStrut(20));

                    this.progressDlg.setContentPane(p);
                    this.progressDlg.setPreferredSize(new Dimension(350, 125));
                    progressLabel.setText(progressMsg);
                    progressLabel.setIcon(ApplySnapshotDialog.progressIcon);

                    this.progressDlg.pack();
                    // Centred relative to this apply dialog rather than the main window.
                    UIUtils.center(this.progressDlg, ApplySnapshotDialog.this);
                    this.progressDlg.setVisible(true);

                    /*
                     * Apply snapshot
                     */
                    try {
                        getLogger().info("Applying snapshot " + snapshot.getName() + " ...");
                        // Success handling lives in the callback, so the progress dialog stays up
                        // until applySnapshot invokes it, which may be after this call returns;
                        // only exceptions thrown from this call reach the catch below.
                        snapshot.applySnapshot(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent event) {
                                progressDlg.setVisible(false);
                                progressDlg.dispose();
                                getLogger().info("Applying snapshot " + snapshot.getName() + " ... SUCCES");

                                // refresh everything
                                RefreshManager.getInstance().forceRefresh();
                            }
                        });
                    } catch (Exception e) {
                        // The callback only covers success, so this path hides and disposes the
                        // progress dialog itself before showing the error.
                        getLogger().error("Failed to apply snapshot.", e);
                        this.progressDlg.setVisible(false);
                        this.progressDlg.dispose();
                        MessageDialog.showErrorDialog(progressFailedMsg, e);
                        ApplySnapshotDialog.this.repaint();
                    }

                }
            });

        }
    }

    /* ================================================================================================================= */

    /**
     * Get selected snapshot
     */
    public ConfigurationSnapshot getSelectedSnapshot() {
        // getSelectedRow returns -1 when nothing is selected, which yields null; otherwise the
        // view row is passed straight to the model, which matches as long as the table has no
        // sorter.
        int row = this.snapshotTable.getSelectedRow();
        if (row >= 0) {
            return this.tableModel.getSnapshotAtRow(row);
        }
        return null;
    }

    /* ================================================================================================================= */

    /**
     * Reload table model
     */
    private void reloadTableModel() {
        // The model is rebuilt from whatever configuration is active now, and the result of
        // getActiveConfiguration is passed on even if it is null.
        Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
        this.tableModel.onConfigurationChanged(config);

        /* Update description */
        onSnapshotSelectionChanged();

        /* repaint dialog */
        repaint();
    }

    /* ================================================================================================================= */

    /**
     * Snapshot selection changed
     */
    private void onSnapshotSelectionChanged() {
        ConfigurationSnapshot snapshot = getSelectedSnapshot();
        if (snapshot != null) {
            // A null or empty description shows a translated placeholder, while no selection at
            // all clears the area.
            if ((snapshot.getDescription() == null) || (snapshot.getDescription().length() == 0)) {
                this.description.setText(Translator.tr_nc("(no information available)"));
            } else {
                this.description.setText(snapshot.getDescription());
            }
        } else {
            this.description.setText("");
        }
    }

    /* ================================================================================================================= */
    /* The Listeners */
    /* ================================================================================================================= */

    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // The description follows left mouse clicks on the table; other selection changes update
        // it through the selection listener.
        if (SwingUtilities.isLeftMouseButton(e)) {
            onSnapshotSelectionChanged();
        }
    }

    /**
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
    }

    /**
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /* ================================================================================================================= */

    @Override
    protected void onButtonPressed(int button) {
        // Only ID 1 triggers applySnapshot; every button, ID 1 included, then closes the dialog,
        // so the queued apply work runs after the close.
        if (button == 1) {
            applySnapshot();
        }
        closeDialog();
    }

    @Override
    protected void onKeyPressed(int key) {
    }
}
