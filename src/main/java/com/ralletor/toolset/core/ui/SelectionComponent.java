package com.ralletor.toolset.core.ui;

import com.ralletor.util.ui.ToolsetIconButton;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * This component looks like a button, but it can handle two different modes of action;
 * one when the left bit is clicked, and one when you click on a small button
 * (based on the passed direction), which opens up a menu.
 */
public abstract class SelectionComponent extends JComponent implements ActionListener, MouseListener
{
	/**
	 * int DIRECTION_RIGHT
	 */
	public static final int DIRECTION_RIGHT = 0;
	
	/**
	 * int DIRECTION_DOWN
	 */
	public static final int DIRECTION_DOWN = 1;
	
	/**
	 * int direction
	 */
	private int direction;
	
	
	/**
	 * The image to load 
	 */
	private String imagePath;
	
	
	/**
	 * The label button
	 */
	private ToolsetIconButton labelButton;
	
	/**
	 * The selection button
	 */
	private ToolsetIconButton selectionButton;
	
	/**
	 * Constructor
	 * 
	 * @param labelImage the image to show
	 */
	public SelectionComponent(String labelImage)
	{
		this(labelImage, DIRECTION_RIGHT);
	}

	
	/**
	 * Constructor
	 * 
	 * @param imagePath the image to show
	 * @param direction the direction for the selection button
	 */
	public SelectionComponent(String imagePath, int direction)
	{
		this.direction = direction;
		this.imagePath = imagePath;
		
		initUI();
	}
	
	
	
	/**
	 * This method has to be implemented to create the popup for this component
	 * @return the popup menu
	 */
	abstract public JPopupMenu getPopup();
	
	
	/**
	 * @param e the actionevent that caused this
	 */
	abstract public void onLabelClicked(ActionEvent e);
	

	/**
	 * Initializes the UI
	 */
	private void initUI()
	{
		// Null layout: the buttons are placed with setBounds below, and the size is fixed by hand.
		setLayout(null);
		
		labelButton = new ToolsetIconButton(imagePath);
		// Values other than the two constants get the down arrow here but open the popup to the
		// right in actionPerformed.
		if (direction == DIRECTION_RIGHT)
			selectionButton = new ToolsetIconButton("/images/general/selcomp_arrow_right.gif");
		else
			selectionButton = new ToolsetIconButton("/images/general/selcomp_arrow_down.gif");

		labelButton.addActionListener(this);
		labelButton.addMouseListener(this);
		selectionButton.addActionListener(this);
		selectionButton.addMouseListener(this);
		
		// Ok, we need to construct an overall bounds for this component now
		Dimension d = new Dimension();
		// Uses the sizes the buttons have at this point. The component is sized once here and not
		// again when setImage changes the icon.
		Dimension labelD = labelButton.getSize();
		Dimension selecD = selectionButton.getSize();
		// The buttons sit side by side: widths add and the taller height wins, e.g. 24x20 and
		// 10x16 give 34x20.
		d.width = labelD.width+selecD.width;
		d.height = labelD.height>selecD.height ? labelD.height : selecD.height;
		
		setSize     (d);
		setMaximumSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		
		int xpos = 1, ypos = 1;

		// Position the label button
		ypos = d.height > labelD.height ? d.height/2 - labelD.height/2 : 1;
		labelButton.setBounds(xpos,ypos, labelD.width, labelD.height);
		
		// Position the selection button
		ypos = d.height > selecD.height ? d.height/2 - selecD.height/2 : 1;
		// The selection button starts at x = label width, directly after the label.
		selectionButton.setBounds(labelD.width,ypos, selecD.width, selecD.height);
		
		add(labelButton);
		add(selectionButton);
	}
	
	
	/**
	 * Sets the image for the label button
	 * @param icon the new icon 
	 */
	public void setImage(ImageIcon icon)
	{
		labelButton.setImage(icon);
	}

	
	/**
	 * Overridden; sets the requested state on the buttons
	 */
	@Override
	public void setEnabled(boolean b)
	{
		// Only the two buttons change. super.setEnabled is not called, so this component's own
		// enabled state stays as it was.
		labelButton.setEnabled(b);
		selectionButton.setEnabled(b);
		revalidate();
		repaint();
	}


	/**
	 * Sets the tooltiptext for either the label button or the selection button
	 * 
	 * @param txt the text to use
	 * @param onLabelButton use the label button or the selection button?
	 */
	public void setTooltipText(String txt, boolean onLabelButton)
	{
		if (onLabelButton)
			labelButton.setToolTipText(txt);
		else
			selectionButton.setToolTipText(txt);
	}

	
	
	/**
	 * Button events received during action on either the label button
	 * or the selection button
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Any source other than the label button is treated as the selection button.
		if (e.getSource() == labelButton)
		{
			onLabelClicked(e);
		}
		else
		{
			// getPopup is called on every click. The menu opens at the selection button's outer
			// edge: below it for DOWN, to its right otherwise.
			JPopupMenu menu = getPopup();
			
			Rectangle r = selectionButton.getBounds();
			if (direction == DIRECTION_DOWN)
				menu.show(this, r.x, r.y+r.height);
			else
				menu.show(this, r.x+r.width, r.y);
		}
	}

	//=========================================================================================
	// Basic Mouselistener part, forwarding to the mousemodel of the other button so they can
	// act in concert
	//=========================================================================================
	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{	
		// Each button's own rollover is handled by its model. This sets the other one, so both
		// halves highlight as one control.
		if (e.getSource() == labelButton)
			selectionButton.getModel().setRollover(true);
		else
			labelButton.getModel().setRollover(true);
		
		revalidate();
		repaint();
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		if (e.getSource() == labelButton)
			selectionButton.getModel().setRollover(false);
		else
			labelButton.getModel().setRollover(false);

		revalidate();
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}
}
