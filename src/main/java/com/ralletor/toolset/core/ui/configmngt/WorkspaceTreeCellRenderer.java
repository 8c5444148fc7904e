package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Rendering class for the workspace tree model display.
 */
public class WorkspaceTreeCellRenderer implements TreeCellRenderer
{
    /** The primary font used for rendering */
    private static Font configFontNormal = new Font("Verdana", Font.PLAIN, 10);

    /** Background color for default elements */
    private static Color defaultBackground = Color.WHITE;

    /** Foreground color for default elements */
    private static Color defaultForeground = new JLabel().getForeground();

    /** Background color for selected items */
    private static Color selectedBackground = new Color(0x33, 0x99, 0xFF);

    /** Foreground color for selected elements */
    private static Color selectedForeground = Color.BLACK;

    /** Background color for elements with mouseover */
    private static Color overBackground = defaultBackground;

    /** Foreground color for elements with mouseOver */
    private static Color overForeground = new Color(0x33, 0x99, 0xFF);

    /** Background color for the active configuration */
    private static Color activeBackground = new Color(0xff, 0x66, 0x33);

    /** Foreground color for the active configuration */
    private static Color activeForeground = Color.BLACK;

    /** Default icon for a configuration that is available in the workspace */
    private static final ImageIcon configIcon = ImageLoader.getImageIcon("/images/projmngt/gear.png");

    /** Icon for the configuration that is currently active in the workspace */
    private static final ImageIcon activeConfigIcon = ImageLoader.getImageIcon("/images/projmngt/gear_ok.png");

    /** The label used to render all the elements */
    private JLabel label = new JLabel();

    /** The configuration where the mouse is currently over (for color modification) */
    private Configuration mouseOverConfig;

    /**
     * Default constructor
     */
    public WorkspaceTreeCellRenderer()
    {
        // Without opaque, the JLabel would not paint the background colours set below.
        label.setOpaque(true);
        label.setBackground(defaultBackground);
        label.setForeground(defaultForeground);

        // The shared label is registered so the per-cell tooltip texts can be shown.
        ToolTipManager.sharedInstance().registerComponent(label);
    }

    /**
     * {@inheritDoc}
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        StringBuffer textToShow = new StringBuffer();
		String tooltipText = null;
		// Selection colours win over the active and mouse-over colours below.
		Color bck = sel ? selectedBackground : defaultBackground;
		Color fore = sel ? selectedForeground : defaultForeground;
		ImageIcon icon = null;
		Font font = configFontNormal;

        // Any node that is not a configuration node renders with empty text, no icon and no
        // tooltip.
        if (value instanceof ConfigurationTreeNode)
        {
            Configuration configuration = ((ConfigurationTreeNode)value).getConfiguration();

            textToShow.append(configuration.getName());
            if (configuration.getVisualName() != null) {
                textToShow.append(" - ");
                textToShow.append(configuration.getVisualName());
            }
            // The trailing " *" marks a configuration that needs saving.
            if (configuration.needsSaving())
            {
                textToShow.append(" *");
            }

            // This is an identity comparison: the active configuration must be this exact object.
            boolean isActiveConfig = WorkspaceManager.getInstance().getActiveConfiguration() == configuration;

            // When unselected, active colouring takes precedence over mouse-over colouring.
            if (isActiveConfig && !sel)
            {
                fore = activeForeground;
                bck = activeBackground;
            }
            else if (!sel && mouseOverConfig == configuration)
            {
                bck = overBackground;
                fore = overForeground;
            }

            // The icon depends only on whether the configuration is active, not on selection.
            if (isActiveConfig) {
                icon = activeConfigIcon;
            }
            else {
                icon = configIcon;
            }

            tooltipText = configuration.getPath();
        }
        
        // One label renders every cell, so every property is reset on each call. Otherwise values
        // from the previous cell would carry over.
        label.setFont(font);
        label.setBackground(bck);
        label.setForeground(fore);
        label.setToolTipText(tooltipText);
        label.setIcon(icon);
        label.setText(textToShow.toString());

        return label;
    }

    /**
     * Sets the configuration where the user has the mouse the last time over.<br/>
     * This is required to update the painting of this renderer.
     *
     * @param conf The configuration where the mouse has been the last time. Use <code>null</code> for removing the current
     *             mouse over configuration.
     */
    public void setMouseOverConfiguration(Configuration conf)
    {
        // This triggers no repaint. The new colours appear the next time the tree renders.
        mouseOverConfig = conf;
    }
}
