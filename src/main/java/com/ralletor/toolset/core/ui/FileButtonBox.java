/*
 * Builds a row of icon buttons for file operations, creating only those whose bit is set in the
 * constructor's flag mask. Buttons that are not selected stay null, so each action setter,
 * listener adder and the enabled override checks for null and does nothing for an absent button.
 * Callers wire behaviour after construction through Actions or listeners, or through the getters,
 * which may return null.
 */
package com.ralletor.toolset.core.ui;

import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * this is a button box containing load, save, save as, rename and delete
 * buttons, each one present only when its flag is set
 */

public class FileButtonBox extends AbstractToolsetPanel
{

    private static final long serialVersionUID = -6465722499795166350L;

    /**
     * One Dimension instance is shared as the preferred and maximum size of every button, fixing
     * each at 24 by 24 pixels.
     */
    private Dimension iconDim = new Dimension(24, 24);

    /**
     * Bit flags that can be OR-ed together; for example LOAD_FLAG | SAVE_FLAG is 0x03 and yields
     * only the load and save buttons, always laid out in the order load, save, save as, rename,
     * delete.
     */
    public static int LOAD_FLAG = 0x01;
    public static int SAVE_FLAG = 0x02;
    public static int SAVE_AS_FLAG = 0x04;
    public static int RENAME_FLAG = 0x08;
    public static int DELETE_FLAG = 0x10;

    private JButton btLoad = null;
    private JButton btSave = null;
    private JButton btSaveAs = null;
    private JButton btRename = null;
    private JButton btDelete = null;

    private int buttonFlags = 0;

    public FileButtonBox(int initFlags)
    {
        buttonFlags = initFlags;
        // initUI runs only after the flags are stored, because it reads buttonFlags to decide
        // which buttons to build.
        initUI();
    }

    @Override
    protected void initUI()
    {
        // A zero mask would give an empty box, so construction fails with IllegalStateException
        // instead.
        if (buttonFlags == 0)
        {
            throw new IllegalStateException("Cannot init UI: buttonFlags is not set!");
        }

        final JPanel iconButtonsPanel = new JPanel();
        iconButtonsPanel.setOpaque(false);
        iconButtonsPanel.setAlignmentY(JComponent.BOTTOM_ALIGNMENT);

        // The outer panel stacks vertically and holds only the inner panel, which places the
        // buttons side by side with JPanel's default flow layout.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentX(JComponent.CENTER_ALIGNMENT);
        add(iconButtonsPanel);

        // Each flag is tested by masking and comparing; bits outside the five known flags are
        // ignored, so a mask of 0x20 passes the zero check yet builds no button.
        if ((buttonFlags & LOAD_FLAG) == LOAD_FLAG)
        {
            btLoad = new JButton(ImageLoader.getImageIcon("/images/general/open.png"));
            btLoad.setPreferredSize(iconDim);
            btLoad.setMaximumSize(iconDim);
            btLoad.setToolTipText("Load");
            iconButtonsPanel.add(btLoad);
        }

        if ((buttonFlags & SAVE_FLAG) == SAVE_FLAG)
        {
            btSave = new JButton(ImageLoader.getImageIcon("/images/general/save.png"));
            btSave.setPreferredSize(iconDim);
            btSave.setMaximumSize(iconDim);
            btSave.setToolTipText("Save");
            iconButtonsPanel.add(btSave);
        }

        if ((buttonFlags & SAVE_AS_FLAG) == SAVE_AS_FLAG)
        {
            btSaveAs = new JButton(ImageLoader.getImageIcon("/images/general/save_as.png"));
            btSaveAs.setPreferredSize(iconDim);
            btSaveAs.setMaximumSize(iconDim);
            btSaveAs.setToolTipText("Save As");
            iconButtonsPanel.add(btSaveAs);
        }

        if ((buttonFlags & RENAME_FLAG) == RENAME_FLAG)
        {
            btRename = new JButton(ImageLoader.getImageIcon("/images/general/edit_paste.gif"));
            btRename.setPreferredSize(iconDim);
            btRename.setMaximumSize(iconDim);
            btRename.setToolTipText("Rename");
            iconButtonsPanel.add(btRename);
        }

        if ((buttonFlags & DELETE_FLAG) == DELETE_FLAG)
        {
            btDelete = new JButton(ImageLoader.getImageIcon("/images/general/edit_delete.gif"));
            btDelete.setPreferredSize(iconDim);
            btDelete.setMaximumSize(iconDim);
            btDelete.setToolTipText("Delete");
            iconButtonsPanel.add(btDelete);
        }
    }

    public void setLoadAction(Action action)
    {
        if (btLoad != null)
        {
            // setAction makes the button take properties such as text, icon and tooltip from the
            // Action, so the icon and tooltip set in initUI can be replaced.
            btLoad.setAction(action);
        }
    }

    public void setSaveAction(Action action)
    {
        if (btSave != null)
        {
            btSave.setAction(action);
        }
    }

    public void setRenameAction(Action action)
    {
        if (btRename != null)
        {
            btRename.setAction(action);
        }
    }

    public void setDeleteAction(Action action)
    {
        if (btDelete != null)
        {
            btDelete.setAction(action);
        }
    }

    public void setSaveAsAction(Action action)
    {
        if (btSaveAs != null)
        {
            btSaveAs.setAction(action);
        }
    }

    /**
     * Listeners are added, not replaced, so two calls register two listeners that both fire on a
     * click; with no load button the listener is dropped.
     */
    public void addLoadActionListener(ActionListener l)
    {
        if (btLoad != null)
        {
            btLoad.addActionListener(l);
        }
    }

    public void addSaveActionListener(ActionListener l)
    {
        if (btSave != null)
        {
            btSave.addActionListener(l);
        }
    }

    public void addSaveAsActionListener(ActionListener l)
    {
        if (btSaveAs != null)
        {
            btSaveAs.addActionListener(l);
        }
    }

    public void addRenameActionListener(ActionListener l)
    {
        if (btRename != null)
        {
            btRename.addActionListener(l);
        }
    }

    public void addDeleteActionListener(ActionListener l)
    {
        if (btDelete != null)
        {
            btDelete.addActionListener(l);
        }
    }

    /**
     * Each getter returns null when its flag was not set at construction.
     */
    public JButton getLoadButton()
    {
        return btLoad;
    }

    public JButton getSaveButton()
    {
        return btSave;
    }

    public JButton getSaveAsButton()
    {
        return btSaveAs;
    }

    public JButton getDeleteButton()
    {
        return btDelete;
    }

    public JButton getRenameButton()
    {
        return btRename;
    }

    /**
     * Forwards the state to each present button; super is not called, so the panel's own enabled
     * property stays unchanged.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        if (getDeleteButton() != null)
        {
            getDeleteButton().setEnabled(enabled);
        }
        if (getLoadButton() != null)
        {
            getLoadButton().setEnabled(enabled);
        }
        if (getRenameButton() != null)
        {
            getRenameButton().setEnabled(enabled);
        }
        if (getSaveButton() != null)
        {
            getSaveButton().setEnabled(enabled);
        }
        if (getSaveAsButton() != null)
        {
            getSaveAsButton().setEnabled(enabled);
        }
    }

    /**
     * Refresh and cleanup hooks required through AbstractToolsetPanel do nothing here.
     */
    public void refreshFromHardware()
    {
    }

    public void refreshUI()
    {
    }

    public void cleanUp()
    {
    }
}
