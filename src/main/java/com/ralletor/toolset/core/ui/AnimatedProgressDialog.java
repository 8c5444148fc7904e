package com.ralletor.toolset.core.ui;

import com.ralletor.afw.Framework;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessagePanel;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;

/**
 * ProgressDialog showing a message panel.
 * 
 * the dialog is centered over the parent frame and closes when a key or a button is pressed
 */
public class AnimatedProgressDialog extends CustomizableButtonDialog
{

    private static final long serialVersionUID = 1181377839067607716L;
    private MessagePanel mp;

    public AnimatedProgressDialog(final String title)
    {
        super(Framework.getParentFrame(), title);
        initUI();
        // Packs to 400 x 150 first, so centering over the parent frame uses the final size.
        packTo(new Dimension(400, 150));
        UIUtils.center(this, Framework.getParentFrame());
    }

    private void initUI()
    {
        setButtons(16);
        setDefaultButtonID(8);
        mp = new MessagePanel(7);
        add(mp, "North");
    }
     
    public void setMessage(String message) 
    {
        mp.setMessage(message);
    }

    /**
     * Any button or any key closes the dialog.
     */
    protected void onButtonPressed(int id)
    {
        closeDialog();
    }

    protected void onKeyPressed(int keyCode)
    {
        closeDialog();
    }

}
