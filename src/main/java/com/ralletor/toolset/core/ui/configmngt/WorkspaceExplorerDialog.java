/*
 * Floating window that hosts the workspace tree panel with a Hide button below it. initUI and
 * setDefaultPanelSettings override the floating-window base class. initUI builds the panel, wires
 * Alt+Enter to the selected node's properties and fills the tree, while setDefaultPanelSettings
 * packs the window and docks it to the main window. cleanUp releases the tree panel and closes the
 * window, after which refreshUI can no longer work because treePanel is null.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.KeyTrappingAction;
import com.ralletor.toolset.core.ui.FloatingApplicationWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Dialog which controls access to all configurations stored in the current workspace.
 */
public class WorkspaceExplorerDialog extends FloatingApplicationWindow
{
    /** Tree display on the panel, to represent all workspace items */
    protected WorkspaceTreePanel treePanel;

    private static final long serialVersionUID = 1690989668380691733L;

    /**
     * Default constructor
     */
    public WorkspaceExplorerDialog()
    {
		super(Framework.getParentFrame(), "Workspace Explorer");
		
		setTitle(Translator.tr_nc("Workspace Explorer"));

        createUI();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initUI()
    {
        JPanel basePanel;
        JPanel buttonPanel;
        JButton hide;

        basePanel = new JPanel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(basePanel);

        basePanel.setLayout(new BorderLayout());

        treePanel = new WorkspaceTreePanel();
        treePanel.expandAll();
        basePanel.add(treePanel, BorderLayout.CENTER);

        buttonPanel = new JPanel();
        hide = new JButton(Translator.tr_nc("Hide"));
        hide.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hide only makes the window invisible; the tree panel and its state stay alive
                // for reuse.
                setVisible(false);
            }
        });
        buttonPanel.add(hide);
        basePanel.add(buttonPanel, BorderLayout.SOUTH);
            
        // Sizes the content panel; the pack call in setDefaultPanelSettings then sizes the window
        // around it.
        basePanel.setPreferredSize(new Dimension(300,450));
        
        // Alt+Enter shows the properties of the selected node
        addKeyTrap(new KeyTrappingAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK)) {
			public void actionPerformed(ActionEvent e)
			{
                treePanel.showPropertiesOfSelectedNode();
			}
		});
        
        // Fills the tree once the panel exists; refreshUI dereferences treePanel, so it must not
        // run before the panel is created or after cleanUp.
        refreshUI();
    }
    
    public void refreshUI()
    {
        treePanel.refreshUI();
    }

    /**
     * Cleans up the object to remove listeners or perform other stuff.
     */
    public void cleanUp()
    {
        if (treePanel != null)
        {
            treePanel.cleanUp();
            // Nulling the field lets a repeated cleanUp skip the panel cleanup while still closing
            // the window.
            treePanel = null;
        }

        closeDlg();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setDefaultPanelSettings()
    {
        pack();
        
        Framework.getMainWindow().attachWindow(this, 4, 0);
    }
}
