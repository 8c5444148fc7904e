/*
 * A JValueSlider whose entry component is a centred numeric field limited to min..max. The field
 * is created once and reused, and the slider itself listens to the field's focus, action and
 * text-change events.
 */
package com.ralletor.toolset.core.ui.dmx;

import com.ralletor.util.ui.JValueSlider;
import com.ralletor.util.ui.NumericValidatingTextField;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class DMXSlider extends JValueSlider
{

	public DMXSlider(int orientation, int min, int max, int val)
	{
		super(orientation, min, max, val);
	}


	
	protected JComponent createEntryComponent()
	{
		if(field == null)
		{
			field = new NumericValidatingTextField(min, max, currentVal);
			// Six columns for ranges above 1000, otherwise three, which fits the 0–255 DMX range.
			if(max > 1000)
				field.setColumns(6);
			else
				field.setColumns(3);
			
			field.addFocusListener(this);

			field.addActionListener(this);
			field.addTextChangeListener(this);
			field.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return field;
	}

}
