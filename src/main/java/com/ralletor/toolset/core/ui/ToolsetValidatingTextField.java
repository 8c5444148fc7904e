package com.ralletor.toolset.core.ui;

import com.ralletor.util.ui.ValidatingTextField;

import javax.swing.SwingUtilities;

/**
 * The same as {@link ValidatingTextField}, but only allows a limited set of characters
 * 
 */
public class ToolsetValidatingTextField extends ValidatingTextField
{

	/**
	 * long serialVersionUID
	 */
	private static final long	serialVersionUID	= -4951616103898578614L;
	
	/**
	 * True while the text is being corrected
	 */
	private boolean changing = false;
	
	/**
	 * Constructor
	 */
    public ToolsetValidatingTextField()	{
	    this(-1, null);
    }

	/**
	 * Constructor
	 */
	public ToolsetValidatingTextField(int maxLen, String initialValue) {
	    super(maxLen, initialValue);
    }

    
    
    /**
	 * Validate the value with super, then replace unsupported characters
	 * 
	 * @param val the value
	 */
	@Override
    protected void validateValue(String val) throws Exception
	{
		// While changing is set, validation is skipped. The flag stays set until the corrected
		// text has been applied on the event thread.
		if (changing)
			return;
		synchronized(this)
		{
			changing = true;
		}
		// throw exception, will be transferred to caller
		// synchronized block so we immediately unlock this component again
		String newString = val;
		try
		{
			super.validateValue(val);
		}
		catch (Exception e)
		{
			// Clears the flag before rethrowing, so a rejected value does not block later
			// validation.
			synchronized(this)
			{
				changing = false;
			}
			throw e;
		}
		
		for(int i = 0 ; i < val.length() ; i++)
		{
			 if(!supportedChar(val.charAt(i)))
			 {
				 newString = newString.replace(val.charAt(i), ' ').trim(); // remove
																		// invalid
																		// character
			 	}
		}
		if (!newString.equals(val))
		{
			UpdateTextFieldThread t = new UpdateTextFieldThread(newString); // update
																// the text
																// later on the
																// event thread
			SwingUtilities.invokeLater(t);
		}
		else
		{
			synchronized(this)
			{
				changing = false;
			}
		}
	}

	/**
	 * Allows only ASCII letters, digits, space and - _ @ ( ) ., e.g. "Unit_1 (A)" passes.
	 */
	protected boolean supportedChar(char c)
	{
		return (c >= 'A' && c <= 'Z') 
				|| (c >= 'a' && c <= 'z') 
				|| (c >= '0' && c <= '9') 
				|| (c == '-') 
				|| (c == '_') 
				|| (c == '@') 
				|| (c == ')') 
				|| (c == '(') 
				|| (c == ' ') 
				|| (c == '.');
	
	}
	
	class UpdateTextFieldThread extends Thread
	{
		private String m_value;
		
		private UpdateTextFieldThread(String value) { m_value = value; }
		
		@Override
		public void run ()
		{
			// This queues once more on the event thread, so the text is set on a later event.
			// changing is cleared only after setText.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setText(m_value);
					synchronized (ToolsetValidatingTextField.this)
					{
						changing = false;
					}
				}
			});
		}
	}
}
