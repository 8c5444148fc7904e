package com.ralletor.util.ui;

import javax.swing.JPanel;

/**
 * A component for choosing a whole number, which tells {@link SliderAdjustmentListener}s of
 * changes.
 */
public abstract class BaseValueSlider extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * @return the value chosen
	 */
	public abstract int getValue();
}
