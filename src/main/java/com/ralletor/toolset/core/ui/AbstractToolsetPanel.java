/*
 * Base Swing panel for toolset UI that is both refreshable and cleanable. Both constructors make
 * the panel non-opaque so the parent background shows through. Subclasses supply initUI and share
 * a per-instance logger.
 */
package com.ralletor.toolset.core.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class AbstractToolsetPanel extends JPanel implements RefreshablePanel, CleanablePanel
{
    private Logger logger = Logger.getInstanceFor(this);

    public AbstractToolsetPanel()
    {
        super();
        setOpaque(false);
    }

    public AbstractToolsetPanel(final LayoutManager layout)
    {
        super(layout);
        setOpaque(false);
    }

    /**
     * inheriting instances must always set up the UI
     */
    protected abstract void initUI();

    protected Logger getLogger()
    {
        return logger;
    }
}
