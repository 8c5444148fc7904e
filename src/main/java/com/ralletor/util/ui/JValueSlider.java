package com.ralletor.util.ui;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
 * A slider with a number field beside it (below a vertical one). Moving the slider, typing a
 * number in range, or {@link #setValue(int)} keeps both in step and tells the adjustment
 * listeners when the value changes. The field is committed (and corrected into the range) on
 * Enter and when it loses the focus.
 */
public class JValueSlider extends BaseValueSlider implements FocusListener, ActionListener, TextChangeListener, CleanablePanel
{
	private static final long serialVersionUID = 1L;

	/** the number field, made by {@link #createEntryComponent()} */
	protected NumericValidatingTextField field;

	/** the range and the current value */
	protected int min, max, currentVal;

	private final JSlider slider;
	private final JComponent entry;
	private final List<SliderAdjustmentListener> adjustmentListeners = new CopyOnWriteArrayList<SliderAdjustmentListener>();

	/** true while the slider and field are set from the value, so their events are ignored */
	private boolean updating = false;

	private boolean resetOnDoubleClick = false;
	private int resetValue;

	private final ChangeListener sliderListener = e -> {
		if (!updating)
		{
			updateValue(((JSlider) e.getSource()).getValue(), true);
		}
	};

	private final MouseListener doubleClickListener = new MouseAdapter()
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
			if (resetOnDoubleClick && e.getClickCount() == 2 && isEnabled())
			{
				setValue(resetValue);
			}
		}
	};

	/**
	 * A horizontal slider from 0 to 100 at 0.
	 */
	public JValueSlider()
	{
		this(SwingConstants.HORIZONTAL, 0, 100, 0);
	}

	/**
	 * @param orientation SwingConstants.HORIZONTAL or VERTICAL
	 * @param min smallest value
	 * @param max largest value
	 * @param value the value to start with, moved into the range
	 */
	public JValueSlider(int orientation, int min, int max, int value)
	{
		this.min = min;
		this.max = max;
		this.currentVal = Math.max(min, Math.min(value, max));

		slider = new JSlider(orientation, min, max, currentVal);
		slider.addChangeListener(sliderListener);
		slider.addMouseListener(doubleClickListener);

		entry = createEntryComponent();

		setLayout(new BorderLayout(2, 2));
		add(slider, BorderLayout.CENTER);
		add(entry, (orientation == SwingConstants.VERTICAL) ? BorderLayout.SOUTH : BorderLayout.EAST);
	}

	/**
	 * Makes the component for typing the value, once; it is called from the constructor. This
	 * one makes {@link #field} for the range and listens to it.
	 *
	 * @return the entry component
	 */
	protected JComponent createEntryComponent()
	{
		if (field == null)
		{
			field = new NumericValidatingTextField(min, max, currentVal);
			field.setColumns(Math.max(String.valueOf(min).length(), String.valueOf(max).length()));
			field.addFocusListener(this);
			field.addActionListener(this);
			field.addTextChangeListener(this);
			field.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return field;
	}

	@Override
	public int getValue()
	{
		return currentVal;
	}

	/**
	 * Sets the value, moved into the range; the adjustment listeners are told when it changes.
	 */
	public void setValue(int v)
	{
		updateValue(v, true);
	}

	public void setMinimum(int m)
	{
		min = m;
		setRange();
	}

	public void setMaximum(int m)
	{
		max = m;
		setRange();
	}

	public void addAdjustmentListener(SliderAdjustmentListener l)
	{
		if (!adjustmentListeners.contains(l))
		{
			adjustmentListeners.add(l);
		}
	}

	/**
	 * @param on true to set the value to defaultValue when the slider is double clicked
	 * @param defaultValue the value to reset to
	 */
	public void setResetOnDoubleClickEnabled(boolean on, int defaultValue)
	{
		resetOnDoubleClick = on;
		resetValue = defaultValue;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		slider.setEnabled(enabled);
		entry.setEnabled(enabled);
	}

	@Override
	public void setToolTipText(String text)
	{
		super.setToolTipText(text);
		slider.setToolTipText(text);
		entry.setToolTipText(text);
	}

	/**
	 * Removes all listeners.
	 */
	@Override
	public void cleanUp()
	{
		adjustmentListeners.clear();
		slider.removeChangeListener(sliderListener);
		slider.removeMouseListener(doubleClickListener);
		if (field != null)
		{
			field.removeFocusListener(this);
			field.removeActionListener(this);
			field.removeTextChangeListener(this);
		}
	}

	/** a typed number in range moves the slider at once */
	@Override
	public void textChanged(ValidatingTextField source, String text)
	{
		if (updating)
		{
			return;
		}
		try
		{
			int v = Integer.parseInt(text.trim());
			if (v >= min && v <= max)
			{
				updateValue(v, false);
			}
		}
		catch (NumberFormatException e)
		{
			// not a whole number yet, e.g. "" or "-" while typing
		}
	}

	@Override
	public void focusGained(FocusEvent e)
	{
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		commitField();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		commitField();
	}

	/** takes the value of the field and shows it corrected into the range */
	private void commitField()
	{
		if (field != null)
		{
			updateValue(field.getValueAsInt(), true);
		}
	}

	private void setRange()
	{
		updating = true;
		try
		{
			slider.setMinimum(min);
			slider.setMaximum(max);
			if (field != null)
			{
				field.setMinValue(min);
				field.setMaxValue(max);
			}
		}
		finally
		{
			updating = false;
		}
		updateValue(currentVal, true);
	}

	private void updateValue(int v, boolean updateField)
	{
		v = Math.max(min, Math.min(v, max));
		boolean changed = (v != currentVal);
		currentVal = v;
		updating = true;
		try
		{
			if (slider.getValue() != v)
			{
				slider.setValue(v);
			}
			if (updateField && field != null)
			{
				field.setValue(v);
			}
		}
		finally
		{
			updating = false;
		}
		if (changed)
		{
			for (SliderAdjustmentListener l : adjustmentListeners)
			{
				l.sliderAdjusted(this, v);
			}
		}
	}
}
