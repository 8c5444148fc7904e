package com.ralletor.util.ui;

/**
 * Told when the value of a slider changes.
 */
public interface SliderAdjustmentListener
{
	/**
	 * @param slider the slider
	 * @param value its new value
	 */
	void sliderAdjusted(BaseValueSlider slider, int value);
}
