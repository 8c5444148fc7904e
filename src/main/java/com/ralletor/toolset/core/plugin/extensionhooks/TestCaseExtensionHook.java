package com.ralletor.toolset.core.plugin.extensionhooks;

import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.event.KeyPressedListener;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.toolset.plugin.AbstractExtensionHook;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.event.KeyEvent;

/**
 * Represents the extension hook for test cases and services.
 * 
 * The hook is responsible for detecting when it's run, and the requested code/service. 
 * The hook invokes the first service/testcase corresponding to the code.
 * 
 */
public class TestCaseExtensionHook
    extends AbstractExtensionHook implements KeyPressedListener
{
    private static final Logger logger = Logger.getInstanceFor(TestCaseExtensionHook.class);

    /** Hook identifier */
    public static final String HOOK_ID = "core.testcase";

    /** Reason passed to the extension handler when a case is triggered */
    public static final String REASON = "triggered";
    
    /** Test case type constant */
    public static final String SETTING_TYPE = "type";
    
    /** Test case type value constant */
    public static final String TYPE_TEST = "test";
    
    /** Service case type value constant */
    public static final String TYPE_SERVICE = "service";
    
    /** The test case code constant */
    public static final String SETTING_CODE = "code";

    /**
     * At most one of these flags is true. With both false, the listener waits for Shift+Alt+T or
     * Shift+Alt+S.
     */
    private boolean testCaseTriggered;
    private boolean serviceCaseTriggered;
    /**
     * Holds the characters typed so far. A new array is allocated on each trigger: 3 chars for a
     * test code, 4 for a service code.
     */
    private char[] code;
    /**
     * Next write index into code, reset to 0 by resetTrigger. A byte suffices since code holds at
     * most 4 characters.
     */
    private byte pos = 0;

    /**
     * Constructs an test case extension hook
     */
    public TestCaseExtensionHook()
    {
        super(HOOK_ID);
        
        // Registered in the constructor, so every instance gets key events from the shared
        // TrapKeyEventMgr from construction on.
        TrapKeyEventMgr.getInstance().addListener(this);
    }
    
    /**
     * Collects the typed test or service code and runs the matching case once it is complete.
     * Shift+Alt+T starts a three digit test code, Shift+Alt+S a service code of a letter and three digits.
     */
    public void keyPressed(int keyCode, int keyMod, String keyName)
    {
        if (testCaseTriggered)
        {
            // While collecting, a key pressed with any modifier is ignored without resetting; only
            // unmodified keys advance or abort the sequence.
            if (keyMod == 0)
            {
                // 48–57 are VK_0–VK_9 and 96–105 are VK_NUMPAD0–VK_NUMPAD9. Numpad codes are shifted
                // down by 48, so a number-row 1 (49) and a numpad 1 (97) both become '1'.
                if (((keyCode >= 48) && (keyCode <= 57)) || ((keyCode >= 96) && (keyCode <= 105)))
                {
                    if (pos < code.length)
                    {
                        code[pos++] = (char)((keyCode >= 96) ? (keyCode - 48) : keyCode);
                    }

                    // Once three digits are typed, e.g. "123", the case runs.
                    if (pos == code.length)
                    {
                        // runCase reads the trigger flags to choose the test or service lookup, so
                        // it must run before resetTrigger clears them.
                        runCase(new String(code));
                        resetTrigger();
                    }
                }
                else
                {
                    // Any other unmodified key aborts the sequence and drops the partial code.
                    resetTrigger();
                }
            }
        }
        else if (serviceCaseTriggered)
        {
            if (keyMod == 0)
            {
                // The first service character must be a letter A–Z (codes 65–90, equal to their
                // uppercase ASCII), followed by three digits, e.g. "A123".
                if (pos == 0)
                {
                    if ((keyCode >= 65) && (keyCode <= 90))
                    {
                        code[pos++] = (char)keyCode;
                    }
                    else
                    {
                        resetTrigger();
                    }
                }
                else if (pos > 0)
                {
                    if (((keyCode >= 48) && (keyCode <= 57)) || ((keyCode >= 96) && (keyCode <= 105)))
                    {
                        if (pos < code.length)
                        {
                            code[pos++] = (char)((keyCode >= 96) ? (keyCode - 48) : keyCode);
                        }

                        if (pos == code.length)
                        {
                            runCase(new String(code));
                            resetTrigger();
                        }
                    }
                    else
                    {
                        resetTrigger();
                    }
                }
            }
        }
        else if ((keyCode == KeyEvent.VK_T) && (keyMod == (KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK)))
        {
            testCaseTriggered = true;
            code = new char[3];
        }
        else if ((keyCode == KeyEvent.VK_S) && (keyMod == (KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK)))
        {
            serviceCaseTriggered = true;
            code = new char[4];
        }
    }

    /**
     * Does not clear code; the next trigger allocates a fresh array.
     */
    private void resetTrigger()
    {
        pos = 0;
        testCaseTriggered = false;
        serviceCaseTriggered = false;
    }

    /**
     * Runs the first extension registered for the specified code.
     *
     * @param code The case code to run.
     */
    private void runCase(String code)
    {
        // Stays null if neither trigger flag is set.
        Extension extension = null;
        
        if (testCaseTriggered)
        {
            extension = getExtensionForTestCase(code);
        }
        else if (serviceCaseTriggered)
        {
            extension = getExtensionForService(code);
        }
        
        if (extension!=null)
        {
            try
            {
                extension.getHandler().process(extension, this, TestCaseExtensionHook.REASON);
            }
            catch (ExtensionInvokeException ex)
            {
                // Failures are logged, not rethrown, so a failing case cannot break key handling.
                logger.error("Failed to invoke " + extension.getSetting(SETTING_TYPE) + " #" + code + ": "
                    + ex.getMessage(), ex);
            }
            catch (Exception ex)
            {
                logger.error("Failed to process " + extension.getSetting(SETTING_TYPE) + " #" + code + ": "
                    + ex.getMessage(), ex);
            }
        }
        else
        {
            logger.debug("No test/service registered for code '" + code + "'");
        }
    }
    
    /**
     * Looks for an extensions with the specified code. Extension must have a type 'test'.
     * Returns the first extension found. 
     * 
     * @param code the test case code
     * @return the extension that handles this code, or null if none has been found.
     */
    private Extension getExtensionForTestCase(String code)
    {
        if (code == null)
        {
            return null;
        }

        // The first match in getExtensions order wins, so a later extension with the same code
        // never runs. Codes compare case-sensitively.
        for (Extension ext : getExtensions())
        {
            String type = ext.getSetting(SETTING_TYPE);
            
            if (TYPE_TEST.equals(type))
            {
                String extCode = ext.getSetting(SETTING_CODE);
                
                if (extCode != null && extCode.equals(code))
                {
                    return ext;
                }
            }
        }

        return null;
    }
    

    /**
     * Same lookup as getExtensionForTestCase, but for extensions whose type setting is "service".
     */
    private Extension getExtensionForService(String code)
    {
        if (code == null)
        {
            return null;
        }
        
        for (Extension ext : getExtensions())
        {
            String type = ext.getSetting(SETTING_TYPE);
        
            if (TYPE_SERVICE.equals(type))
            {
                String extCode = ext.getSetting(SETTING_CODE);

                if (extCode != null && extCode.equals(code))
                {
                    return ext;
                }
            }
        }
        
        return null;
    }
}
