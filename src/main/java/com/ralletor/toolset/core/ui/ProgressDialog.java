package com.ralletor.toolset.core.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.ui.MultiLingualLabel;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A progress dialog can be used to inform the user about a lengthy process.
 * This class only provides the UI part of the dialog, it can be closed by
 * another thread once the operation is finished.
 */
public class ProgressDialog extends CustomizableButtonDialog
{
	/**
	 * long serialVersionUID
	 */
	private static final long serialVersionUID = -7966085700815767759L;

	/**
	 * The informative Label shown in this Dialog
	 */
	private MultiLingualLabel informationLabel = new MultiLingualLabel(" ");
	
	/**
	 * The Description Label shown in this Dialog
	 */
	private MultiLingualLabel descriptionLabel = new MultiLingualLabel(" ");
	
	/**
	 * Image Label associated with this Dialog
	 */
	private JLabel imageLabel = new JLabel();
	
	/**
	 * Progressbar associated with this Dialog
	 */
	private JProgressBar progressBar = new JProgressBar();
	
	/**
	 * Should the dialog be closed when the operation is done?
	 */
	boolean closeWhenFinished = false;

	/**
	 * Can the operation be cancelled?
	 */
	boolean canBeCancelled = false;

	
	/**
	 * Cancelled flag
	 */
	protected boolean cancelled;
	
	/**
	 * Constructor
	 * 
	 * @param parent Frame
	 * @param title the title to show in the dialog
	 */
	public ProgressDialog(Frame parent, String title)
	{
		// Defaults: the dialog stays open when the work ends and offers no cancel button.
		this(parent, title, false, false);
	}
	
	/**
	 * Constructor
	 * 
	 * @param parent Dialog
	 * @param title the title to show in the dialog
	 */
	public ProgressDialog(Dialog parent, String title)
	{
		this(parent, title, false, false);
	}
	
	/**
	 * Constructor
	 * 
	 * @param parent Frame
	 * @param title the title to show in the dialog
	 * @param closeWhenFinished True to close the dialog once the operation is done
	 */
	public ProgressDialog(Frame parent, String title, boolean closeWhenFinished)
	{
		this(parent, title, closeWhenFinished, false);
	}

	/**
	 * Constructor
	 * 
	 * @param parent Dialog
	 * @param title the title to show in the dialog
	 * @param closeWhenFinished True to close the dialog once the operation is done
	 */
	public ProgressDialog(Dialog parent, String title, boolean closeWhenFinished)
	{
		this(parent, title, closeWhenFinished, false);
	}
	
	/**
	 * Constructor
	 * 
	 * @param parent the parent frame
	 * @param title the title to show in the dialog
	 * @param closeWhenFinished True to close the dialog once the operation is done
	 * @param canBeCanceled True if the operation can be cancelled by the user
	 */
	public ProgressDialog(Frame parent, String title, boolean closeWhenFinished, boolean canBeCanceled)
	{
		super(parent, title, false);

		init(title, closeWhenFinished, canBeCanceled);
	    // Centering comes after init because init ends with pack(), which fixes the dialog size
	    // that centering depends on.
	    UIUtils.center(this, parent);
	}

	
	/**
	 * Constructor
	 * 
	 * @param parent the parent dialog
	 * @param title the title to show in the dialog
	 * @param closeWhenFinished True to close the dialog once the operation is done
	 * @param canBeCanceled True if the operation can be cancelled by the user
	 */
	public ProgressDialog(Dialog parent, String title, boolean closeWhenFinished, boolean canBeCanceled)
	{
		super(parent, title, false);

		init(title, closeWhenFinished, canBeCanceled);
	    // Centering comes after init because init ends with pack(), which fixes the dialog size
	    // that centering depends on.
	    UIUtils.center(this, parent);
	}
	
	/**
	 * Constructor
	 * 
	 * @param title the title to show in the dialog
	 * @param closeWhenFinished True to close the dialog once the operation is done
	 * @param canBeCanceled True if the operation can be cancelled by the user
	 * 
	 * @deprecated Use {@link #ProgressDialog(Frame, String)} instead
	 */
	@Deprecated
	public ProgressDialog(String title, boolean closeWhenFinished, boolean canBeCanceled)
	{
		super(Framework.getParentFrame(), title, false);

		init(title, closeWhenFinished, canBeCanceled);
	    // Centering comes after init so the packed size is used; the same framework parent frame
	    // serves as owner and as reference.
	    UIUtils.center(this, Framework.getParentFrame());
	}
	
	/**
	 * Shared by all constructors. It stores both flags, builds the content into the CENTER of the
	 * content pane and picks the button set, then packs.
	 */
	private void init(String title, boolean closeWhenFinished, boolean canBeCanceled) {
		this.setTitle(title);
		this.closeWhenFinished = closeWhenFinished;
		this.canBeCancelled = canBeCanceled;

		Container pane = this.getContentPane();
		JPanel basePanel = new JPanel();
		int margin = 5;

		// create the gui
		JPanel centerPanel = new JPanel();
		centerPanel.add(Box.createHorizontalStrut(margin));

		JPanel p = new JPanel(new BorderLayout());
		p.add(Box.createVerticalStrut(5), BorderLayout.NORTH);

		Box descrBox = new Box(BoxLayout.X_AXIS);
		descrBox.add(imageLabel);
		descrBox.add(Box.createHorizontalStrut(10));
		// The labels start as a single space so they keep a text height before any description is
		// set.
		descrBox.add(descriptionLabel);
		descrBox.add(Box.createHorizontalGlue());
		p.add(descrBox, BorderLayout.CENTER);

		Box progrBox = new Box(BoxLayout.Y_AXIS);
		progrBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		Box infoBox = new Box(BoxLayout.X_AXIS);
		infoBox.add(Box.createHorizontalStrut(5));
		infoBox.add(informationLabel);
		infoBox.add(Box.createHorizontalGlue());
		progrBox.add(infoBox);
		progrBox.add(Box.createVerticalStrut(5));
		JPanel progrPanel = new JPanel();

		progrPanel.add(progressBar);
		progrBox.add(progrPanel);
		// The default range is 0 to 100; setMaximum replaces the upper bound later.
		progressBar.setMaximum(100);
		progrBox.add(Box.createVerticalStrut(20));

		// This preferred size sets the dialog width, because pack() sizes the dialog from
		// preferred sizes.
		progressBar.setPreferredSize(new Dimension(400,20));

		p.add(progrBox, BorderLayout.SOUTH);

		centerPanel.add(p);
		centerPanel.add(Box.createHorizontalStrut(margin));
		basePanel.add(centerPanel);
		pane.add(basePanel, BorderLayout.CENTER);

		// 24 = OK + cancel, 16 = OK only
		if(canBeCancelled){
			setButtons(24);
		}else if(!closeWhenFinished){
			setButtons(16);
		}else{
			setButtons(0);
		}
		pack();
	}
	
	
	/**
	 * Sets the maximum
	 * 
	 * @param max the maximum value
	 */
	public void setMaximum(int max)
	{
		// Raising the maximum rescales the bar: a value of 50 fills half of 100 but only a quarter
		// of 200.
		this.progressBar.setMaximum(max);
	}
	
	
	/**
	 * Gets the maximum
	 * 
	 * @return the maximum value
	 */
	public int getMaximum()
	{
		return this.progressBar.getMaximum();
	}
	
	/**
	 * Sets the progress indeterminate mode
	 * 
	 * @param b True to enable the indeterminate mode
	 */
	public void setProgressIndeterminate(boolean b)
	{
		this.progressBar.setIndeterminate(b);
	}
	
	
	/**
	 * Is the progress in indeterminate mode
	 * 
	 * @return True if in indeterminate mode
	 */
	public boolean isProgressIndeterminate()
	{
		return this.progressBar.isIndeterminate();
	}
	

	/**
	 * Enables the close button
	 */
	public void enableClosing()
	{
		// Affects button 16, which init adds unless closeWhenFinished is set without cancelling.
		setButtonEnabled(16, true);
	}
	

	/**
	 * Was cancel pressed?
	 * @return true if cancelled
	 */
	public boolean isCancelPressed()
	{
		return this.cancelled;
	}
	
	
	/**
	 * Sets the image icon
	 * 
	 * @param icon the image icon associated with this dialog
	 */
	public void setImageIcon(String icon)
	{
		// The string is a resource path handed to ImageLoader, not the icon itself.
		Icon infoIcon = ImageLoader.getImageIcon(icon);
		this.imageLabel.setIcon(infoIcon);
	}

	/**
	 * Sets the description
	 * 
	 * @param descr the description
	 */
	public void setDescription(String descr)
	{
		this.descriptionLabel.setText(descr);
	}
	
	/**
	 * Closes the dialog
	 */
	public void stopDialog()
	{
		// Used by the button handler and by the code running the operation, which may be another
		// thread.
		this.closeDialog();
	}

	/**
	 * @param key
	 */
	protected void onKeyPressed(int key)
	{
		
	}

	/**
	 * @param buttonPressed
	 */
	protected void onButtonPressed(int buttonPressed)
	{
		// Codes 16 and 8 both close the dialog; any other code is ignored.
		if (buttonPressed == 16)
		{
			stopDialog();
		}
		else if (buttonPressed == 8)
		{
			this.cancelled = true;
			stopDialog();
		}
	}

}
