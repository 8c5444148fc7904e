package com.ralletor.util.ui;

/**
 * A text field for a whole number in a range. A typed text is refused unless it is a number in
 * the range or the start of one (e.g. "3" when the range is 10..99, or "" and "-" while typing).
 */
public class NumericValidatingTextField extends ValidatingTextField
{
	private static final long serialVersionUID = 1L;

	private int minValue;
	private int maxValue;

	/**
	 * A field for any int, showing 0.
	 */
	public NumericValidatingTextField()
	{
		this(Integer.MIN_VALUE, Integer.MAX_VALUE, 0);
	}

	/**
	 * @param min smallest value
	 * @param max largest value
	 * @param value the value shown, moved into the range
	 */
	public NumericValidatingTextField(int min, int max, int value)
	{
		super(-1, null);
		this.minValue = min;
		this.maxValue = max;
		setValue(value);
	}

	public void setMinValue(int min)
	{
		this.minValue = min;
		fitText();
	}

	public void setMaxValue(int max)
	{
		this.maxValue = max;
		fitText();
	}

	/**
	 * Shows a value, moved into the range.
	 */
	public void setValue(int value)
	{
		String text = String.valueOf(clamp(value));
		if (!text.equals(getText()))
		{
			setText(text);
		}
	}

	/**
	 * @return the value shown, moved into the range; the smallest value when no number is shown
	 */
	public int getValueAsInt()
	{
		try
		{
			return clamp(Long.parseLong(getText().trim()));
		}
		catch (NumberFormatException e)
		{
			return minValue;
		}
	}

	@Override
	protected void validateValue(String val) throws Exception
	{
		super.validateValue(val);
		if (!isStartOfValueInRange(val))
		{
			throw new Exception("'" + val + "' is not a number from " + minValue + " to " + maxValue);
		}
	}

	/** puts a shown number that is out of a changed range back into it */
	private void fitText()
	{
		if (!getText().trim().isEmpty())
		{
			setValue(getValueAsInt());
		}
	}

	private int clamp(long v)
	{
		return (int) Math.max(minValue, Math.min(v, maxValue));
	}

	/**
	 * True when t is empty, or when t, or t followed by more digits, is a number in the range.
	 * Appending k digits to p gives a number from p*10^k to p*10^k + 10^k - 1.
	 */
	private boolean isStartOfValueInRange(String t)
	{
		if (t.isEmpty())
		{
			return true;
		}
		boolean negative = t.startsWith("-");
		String digits = negative ? t.substring(1) : t;
		if (negative && minValue >= 0)
		{
			return false;
		}
		if (digits.isEmpty())
		{
			return negative;
		}
		if (digits.length() > 10)
		{
			return false;
		}
		for (int i = 0; i < digits.length(); i++)
		{
			char c = digits.charAt(i);
			if (c < '0' || c > '9')
			{
				return false;
			}
		}
		long p = Long.parseLong(digits);
		for (long scale = 1; scale <= 10000000000L; scale *= 10)
		{
			long lo = p * scale;
			long hi = lo + scale - 1;
			if (negative)
			{
				if (-lo >= minValue && -hi <= maxValue)
				{
					return true;
				}
				if (-lo < minValue)
				{
					break;
				}
			}
			else
			{
				if (lo <= maxValue && hi >= minValue)
				{
					return true;
				}
				if (lo > maxValue)
				{
					break;
				}
			}
		}
		return false;
	}
}
