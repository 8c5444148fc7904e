/*
 * Lets the user bind a key combination to each configuration snapshot and choose how a triggered
 * snapshot is applied, writing both back to the configuration when OK is pressed. Each constructor
 * registers the dialog with the shared key-trap manager, builds the UI and preselects the trigger
 * mode read from the configuration. The table model holds a name-to-shortcut map, and key presses
 * and the two clear buttons edit it. keyPressed binds the pressed combination to the selected row
 * only after isUnique accepts it. ok copies the map onto the snapshots and sets the trigger mode,
 * and closeDialog unregisters from the key manager.
 */
package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualMultiLineLabel;
import com.ralletor.baseapp.event.KeyPressedListener;
import com.ralletor.baseapp.event.KeyShortCut;
import com.ralletor.baseapp.event.ReservedKeyShortCuts;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ConfigurationSnapshot;
import com.ralletor.util.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SnapshotKeyBindingDialog extends CustomizableButtonDialog implements ActionListener, KeyPressedListener {

    private static final long serialVersionUID = 3024380926781388035L;

    /**
     * Shared by all instances; it fixes the row order of the table before the model copies the
     * snapshot list.
     */
    private static SnapshotComparator comparator = new SnapshotComparator();
    /**
     * Set to true only by ok and reset by cancel, so getResult reports false unless OK closed the
     * dialog.
     */
    private boolean resultOk = false;

    private JTable table = null;
    private SnapshotKeybindingTableModel tableModel = null;

    /**
     * Shows the selected snapshot's binding, or a hint when a key press is rejected or no row is
     * selected.
     */
    private MultiLingualMultiLineLabel keyVal = new MultiLingualMultiLineLabel(1, 10);

    private JButton clearButton = new JButton(Translator.tr_nc("Clear"));
    private JButton clearAllButton = new JButton(Translator.tr_nc("Clear all"));

    private JRadioButton snapshotTriggersDisabled;
    private JRadioButton snapshotTriggersConfirm;
    private JRadioButton snapshotTriggersDirect;
    private Configuration config;

    /**
     * Constructor.
     * 
     * @param parent
     *            The parent dialog.
     * @param config
     *            The configuration provider.
     */
    public SnapshotKeyBindingDialog(Dialog parent, Configuration config) {
        super(parent, Translator.tr_nc("Snapshot trigger keybinding"), true);
        this.config = config;
        // The listener is registered before initUI runs, so keyPressed may be called while table
        // is still null; keyPressed returns early in that case.
        TrapKeyEventMgr.getInstance().addListener(this);
        initUI();
        pack();
        UIUtils.center(this, parent);
    }

    /**
     * Constructor.
     * 
     * @param config
     *            The configuration provider.
     */
    public SnapshotKeyBindingDialog(Configuration config) {
        super(Framework.getParentFrame(), Translator.tr_nc("Snapshot trigger keybinding"), true);
        this.config = config;
        TrapKeyEventMgr.getInstance().addListener(this);
        initUI();
        pack();
        Framework.getMainWindow().center(this);
    }

    /**
     * Init ui.
     */
    private void initUI() {
        // Button ids as defined by the dialog base class.
        setButtons(9);
        // Button 1 is the one onButtonPressed maps to ok; every other id, including the escape id
        // 8, leads to cancel.
        setDefaultButtonID(1);
        setEscapeButtonID(8);

        Box baseBox = new Box(BoxLayout.Y_AXIS);
        getContentPane().add(baseBox, BorderLayout.CENTER);

        baseBox.add(Box.createVerticalStrut(10));

        // 1. Keybinding Table
        JPanel bindingPanel = new JPanel(new BorderLayout());
        bindingPanel.setBorder(new TitledBorder(Translator.tr_nc("Keybinding")));

        table = buildTable();
        // With focus traversal keys disabled, keys such as Tab are not used to move focus out of
        // the table, so they can still be bound.
        table.setFocusTraversalKeysEnabled(false);

        JScrollPane scrollTablePane = new JScrollPane(table);
        bindingPanel.add(scrollTablePane, BorderLayout.CENTER);

        Box b = new Box(BoxLayout.X_AXIS);
        b.add(Box.createHorizontalStrut(10));
        b.add(keyVal);
        b.add(Box.createHorizontalStrut(5));
        b.add(clearButton);
        b.add(Box.createHorizontalStrut(5));
        b.add(clearAllButton);
        b.add(Box.createHorizontalStrut(10));
        b.add(Box.createHorizontalGlue());

        clearButton.addActionListener(this);
        clearAllButton.addActionListener(this);

        bindingPanel.add(b, BorderLayout.SOUTH);

        baseBox.add(bindingPanel);
        baseBox.add(Box.createVerticalStrut(10));

        // 2. Separator
        baseBox.add(new JSeparator(SwingConstants.HORIZONTAL));
        baseBox.add(Box.createVerticalStrut(10));

        // 3. Trigger entry
        JPanel triggerPanel = new JPanel();
        triggerPanel.setLayout(new BoxLayout(triggerPanel, BoxLayout.Y_AXIS));
        triggerPanel.setBorder(new TitledBorder(Translator.tr_nc("Snapshot trigger")));
        triggerPanel.add(Box.createVerticalStrut(5));

        b = new Box(BoxLayout.X_AXIS);
        b.add(Box.createHorizontalStrut(10));
        MultiLingualMultiLineLabel lbl = //
                new MultiLingualMultiLineLabel(Translator.tr_nc("Select how a snapshot is applied, when its keybinding is triggered:"));
        b.add(lbl);
        b.add(Box.createHorizontalStrut(10));
        b.add(Box.createHorizontalGlue());
        triggerPanel.add(b);
        triggerPanel.add(Box.createVerticalStrut(10));

        ButtonGroup bg = new ButtonGroup();

        b = new Box(BoxLayout.X_AXIS);
        b.add(Box.createHorizontalStrut(20));
        snapshotTriggersDisabled = new JRadioButton(Translator.tr_nc("Don't apply"));
        b.add(snapshotTriggersDisabled);
        bg.add(snapshotTriggersDisabled);
        b.add(Box.createHorizontalStrut(10));
        b.add(Box.createHorizontalGlue());
        triggerPanel.add(b);

        b = new Box(BoxLayout.X_AXIS);
        b.add(Box.createHorizontalStrut(20));
        snapshotTriggersConfirm = new JRadioButton(Translator.tr_nc("Apply after confirmation"));
        b.add(snapshotTriggersConfirm);
        bg.add(snapshotTriggersConfirm);
        b.add(Box.createHorizontalStrut(10));
        b.add(Box.createHorizontalGlue());
        triggerPanel.add(b);

        b = new Box(BoxLayout.X_AXIS);
        b.add(Box.createHorizontalStrut(20));
        snapshotTriggersDirect = new JRadioButton(Translator.tr_nc("Apply immediately"));
        b.add(snapshotTriggersDirect);
        bg.add(snapshotTriggersDirect);
        b.add(Box.createHorizontalStrut(10));
        b.add(Box.createHorizontalGlue());
        triggerPanel.add(b);

        baseBox.add(triggerPanel);
        baseBox.add(Box.createVerticalStrut(10));

        // 4. Separator
        baseBox.add(new JSeparator(SwingConstants.HORIZONTAL));
        baseBox.add(Box.createVerticalStrut(10));

        baseBox.add(Box.createVerticalGlue());
        getContentPane().add(baseBox, BorderLayout.CENTER);

        // Set default values from config
        snapshotTriggersDisabled.setSelected(config.isSnapshotTriggerDisabled());
        snapshotTriggersConfirm.setSelected(config.isSnapshotTriggerAfterConfirm());
        snapshotTriggersDirect.setSelected(config.isSnapshotTriggerDirectly());

    }

    /**
     * Builds the table.
     * 
     * @return The table.
     */
    private JTable buildTable() {
        List<ConfigurationSnapshot> allSnapshots = config.getSnapshots();
        // The model copies this list into its own ArrayList, so row indices follow the comparator
        // order. Later lookups by row therefore use this sorted order.
        Collections.sort(allSnapshots, comparator);
        tableModel = new SnapshotKeybindingTableModel(allSnapshots);
        final JTable table = new JTable(tableModel);
        table.setPreferredScrollableViewportSize(new Dimension(500, 80));
        // Single selection makes getMinSelectionIndex in the listener equal to the one selected
        // row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);

        // Ask to be notified of selection changes.
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // When the selection becomes empty, the label keeps its last text.
                if (!lsm.isSelectionEmpty()) {
                    int selectedRow = lsm.getMinSelectionIndex();
                    showKeyValueOfPreset(selectedRow);
                }
            }
        });

        return table;
    }

    /**
     * Shows the key value of the preset at the given row.
     * 
     * @param selectedRow
     *            The selected row.
     */
    private void showKeyValueOfPreset(int selectedRow) {
        ConfigurationSnapshot snapshot = tableModel.getSnapshotAt(selectedRow);
        // Bindings are looked up by snapshot name, so snapshots that share a name also share one
        // map entry. A null result means no binding and clears the label.
        KeyShortCut shortcut = tableModel.getBindingFor(snapshot.getName());
        if (shortcut != null) {
            keyVal.setText(shortcut.toString());
        } else {
            keyVal.setText("");
        }
    }

    /**
     * Returns true, when <b>OK</b> was pressed.
     * 
     * @return <code>true</code>, if <b>OK</b> was pressed.
     */
    public boolean getResult() {
        return resultOk;
    }

    /**
     * Applies the bindings and the trigger mode and closes the dialog.
     */
    private void ok() {
        resultOk = true;
        // Iterates the configuration's snapshots, not the table rows, and matches them by name. A
        // snapshot whose name has no map entry or a cleared entry receives null, which removes its
        // shortcut.
        for (ConfigurationSnapshot snapshot : config.getSnapshots()) {
            KeyShortCut shortcut = tableModel.getBindingFor(snapshot.getName());
            snapshot.setKeyShortcut(shortcut);
        }
        // the shortcuts are written with the configuration (the trigger setter below commits it)
        config.setChanged(true);
        if (snapshotTriggersDisabled.isSelected()) {
            config.setSnapshotTriggerDisabled();
        } else if (snapshotTriggersConfirm.isSelected()) {
            config.setSnapshotTriggerAfterConfirm();
        } else if (snapshotTriggersDirect.isSelected()) {
            config.setSnapshotTriggerDirectly();
        }
        closeDialog();
    }

    /**
     * Discards the changes and closes the dialog.
     */
    private void cancel() {
        resultOk = false;
        closeDialog();
    }

    /**
     * Closes the dialog.
     */
    @Override
    public void closeDialog() {
        super.closeDialog();
        // After the base class closes the dialog, the listener is removed so that later key events
        // from the shared manager no longer reach this instance.
        TrapKeyEventMgr.getInstance().removeListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == clearButton) {
            int row = table.getSelectedRow();
            // Clear does nothing when no row is selected; otherwise it nulls that row's binding
            // and refreshes the label.
            if (row >= 0) {
                ConfigurationSnapshot snapshot = tableModel.getSnapshotAt(row);
                if (snapshot != null) {
                    tableModel.setBindingFor(snapshot.getName(), null);
                }
                showKeyValueOfPreset(row);
            }
        } else if (source == clearAllButton) {
            for (int row = 0; row < table.getRowCount(); row++) {
                ConfigurationSnapshot snapshot = tableModel.getSnapshotAt(row);
                if (snapshot != null) {
                    tableModel.setBindingFor(snapshot.getName(), null);
                }
                // Each row's binding is set to null. The label is refreshed for every row, so it
                // ends up showing the last row's binding, which is now empty.
                showKeyValueOfPreset(row);
            }
        }
    }

    /**
     * Checks that the key combination is neither bound to another snapshot nor reserved.
     */
    private boolean isUnique(int row, int keyCode, int keyMod) {
        // First compare with other values.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            // The selected row is skipped, so pressing the combination that row already has is
            // accepted again. For example, if row 0 holds keyCode 116 with keyMod 2 and row 2 is
            // selected, the same press returns false.
            if (i != row) {
                ConfigurationSnapshot snapshot = tableModel.getSnapshotAt(i);
                KeyShortCut shortcut = tableModel.getBindingFor(snapshot.getName());
                if (shortcut != null) {
                    if (shortcut.getKeyCode() == keyCode && shortcut.getKeyMod() == keyMod) {
                        return false;
                    }
                }
            }
        }
        // Then with reserved.
        ReservedKeyShortCuts reservedList = TrapKeyEventMgr.getInstance().getReservedShortCuts();
        // When no reserved list is available, only the other rows' bindings are checked.
        if (reservedList != null) {
            return !reservedList.isReserved(keyCode, keyMod);
        }
        return true;
    }

    // OK confirms; Cancel, Escape and the close box (button 8) cancel.
    protected void onButtonPressed(int button) {
        // Any id other than 1 cancels, so the escape and close-box ids need no separate case.
        if (button == 1) ok(); else cancel();
    }

    protected void onKeyPressed(int key) {
        // Any key reported through this hook cancels and closes the dialog, discarding edits to
        // the binding map.
        cancel();
    }

    @Override
    public void keyPressed(int keyCode, int keyMod, String keyName) {
        // Guards against events that arrive between listener registration in the constructor and
        // the creation of the table in initUI.
        if (table == null) {
            return;
        }
        int row = table.getSelectedRow();
        if (row >= 0) {
            // A rejected combination leaves the current binding unchanged; only the label text
            // changes.
            if (isUnique(row, keyCode, keyMod)) {
                ConfigurationSnapshot snapshot = tableModel.getSnapshotAt(row);
                // setBindingFor fires a whole-table change so the shortcut column repaints. The
                // row was read before that event, and the label refresh uses this saved index.
                tableModel.setBindingFor(snapshot.getName(), new KeyShortCut(keyCode, keyMod));
                showKeyValueOfPreset(row);
            } else {
                // Key combination is taken; show a hint instead.
                keyVal.setText(Translator.tr_nc("Keybind is already in use. Select another one."));
            }
        } else {
            // A key press with no row selected changes no binding; only the hint is shown.
            keyVal.setText(Translator.tr_nc("No snapshot selected"));
        }
    }
}
