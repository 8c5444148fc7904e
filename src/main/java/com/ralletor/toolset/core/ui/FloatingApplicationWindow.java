package com.ralletor.toolset.core.ui;

import com.ralletor.afw.action.DefaultMultiLingualAction;
import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.ui.DefaultKeyTrappingDialog;
import com.ralletor.afw.ui.MultiLingualMenu;
import com.ralletor.afw.ui.MultiLingualMenuItem;
import com.ralletor.toolset.core.action.SharedActionsManager;
import com.ralletor.toolset.core.settings.PanelSettings;
import com.ralletor.toolset.core.settings.SettingsManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.List;

import javax.swing.JMenuBar;

/**
 * superclass for floating application windows; it installs a hidden menu bar
 * so that the shared action shortcuts work in the window, and stores the window
 * bounds in the settings whenever it is moved, resized or shown
 */
public abstract class FloatingApplicationWindow extends DefaultKeyTrappingDialog implements ComponentListener
{

    /**
     * used to disable saving the window position and size
     */
    private boolean saveEnabled = true;

    /**
     * menubar with a menu that is hidden but whose accelerators are useable
     */
    private JMenuBar dummyMenuBar = null;

    /**
     * this method is called when no stored panel settings are available
     */
    protected abstract void setDefaultPanelSettings();

    /**
     * implement this method to extend the UI when you overwrite this class
     */
    protected abstract void initUI();

    public FloatingApplicationWindow(final Dialog owner) throws HeadlessException
    {
        super(owner);
        afterConstruction();
    }

    public FloatingApplicationWindow(final Frame owner) throws HeadlessException
    {
        super(owner);
        afterConstruction();
    }

    public FloatingApplicationWindow(final Dialog owner, final String title) throws HeadlessException
    {
        super(owner, title);
        afterConstruction();
    }

    public FloatingApplicationWindow(final Frame owner, final String title) throws HeadlessException
    {
        super(owner, title);
        afterConstruction();
    }

    private void afterConstruction()
    {
        // The window listens to itself, so every move or resize stores the bounds.
        addComponentListener(this);
    }

    /**
     * init UI, load the panel settings, and set up a dummyMenu with accellerators
     */
    protected void createUI()
    {
        // No constructor calls createUI, so subclasses must call it. initUI runs first so that the
        // content exists before the stored bounds are applied.
        initUI();

        // load stored panel settings or apply the defaults
        loadPanelSettings();

        dummyMenuBar = new JMenuBar();

        // The menu is hidden but the accelerators of its items stay active, so shared shortcuts
        // also fire in this window.
        final MultiLingualMenu dummyMenu = new MultiLingualMenu("*DUMMY*");

        List<MultiLingualAction> actions = SharedActionsManager.getActionsWithShortcut();

        for (MultiLingualAction multiLingualAction : actions)
        {
            // Each window wraps every shared action in its own new DefaultMultiLingualAction.
            DefaultMultiLingualAction a = new DefaultMultiLingualAction(multiLingualAction);

            MultiLingualMenuItem mi = new MultiLingualMenuItem(a);

            dummyMenu.add(mi);
        }

        dummyMenuBar.add(dummyMenu);
        dummyMenu.setVisible(false);
        setJMenuBar(dummyMenuBar);
    }

    public void setSaveEnabled(boolean saveEnabled)
    {
        this.saveEnabled = saveEnabled;
    }

    public boolean isSaveEnabled()
    {
        return saveEnabled;
    }

    protected void loadPanelSettings()
    {
        final PanelSettings ps = SettingsManager.getPanelSettings(getClass().getName());
        // Stored settings count only with a positive width and height. For example, 0 x 300 falls
        // back to setDefaultPanelSettings.
        if (ps.width > 0 && ps.height > 0)
        {
            setBounds(ps);
        }
        else
        {
            setDefaultPanelSettings();
        }
    }

    /**
     * saves the panel settings; nothing is saved when saving is disabled with
     * <code>setSaveEnabled(false)</code>
     * @param saveFullPanelSettings if true the full panel settings are stored, otherwise only the window bounds
     */
    public void savePanelSettings(boolean saveFullPanelSettings)
    {
        // Checked first, so disabling saving also suppresses the saves from setVisible and from
        // the listener callbacks.
        if (!saveEnabled)
        {
            return;
        }

        if (saveFullPanelSettings)
        {
            SettingsManager.setPanelSettings(this);
        }
        else
        {
            // store simply the bounds ignoring (possibly set) visibility!
            SettingsManager.setBounds(this.getClass().getName(), getBounds());
        }
    }

    // -----------------------------------[ <COMPONENT LISTENER > ] -----------------------------------------------

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Saved after super.setVisible, so the full settings are stored on both showing and
        // hiding.
        savePanelSettings(true);
    }

    @Override
    public void componentMoved(ComponentEvent e)
    {
        // On a move or resize only the bounds are stored; setVisible saves the full settings.
        savePanelSettings(false);
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        savePanelSettings(false);
    }

    /**
     * Showing and hiding are handled in setVisible instead.
     */
    @Override
    public void componentHidden(ComponentEvent e)
    {
    }

    @Override
    public void componentShown(ComponentEvent e)
    {
    }

// -----------------------------------[ </COMPONENT LISTENER > ] -----------------------------------------------

}
