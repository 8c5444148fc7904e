/*
 * Exception for a failed apply whose title is the translated text "Apply failed". The message and
 * optional cause are passed on to ShowableException.
 */
package com.ralletor.toolset.core.apply;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.ShowableException;
import com.ralletor.toolset.core.ToolsetCoreModule;

public class ApplyException extends ShowableException
{
    private static final long serialVersionUID = 6844708858307504531L;

    private static Translator translationCore = ( Translator.getInstanceFor( ToolsetCoreModule.class ) );

    public ApplyException(String msg)
    {
        super(translationCore.translate("Apply failed"), msg, null);
    }

    public ApplyException(String msg, Exception exc)
    {
        super(translationCore.translate("Apply failed"), msg, exc);
    }

    /**
     * Keeps the status exception as the direct cause, so getStatusException can return it.
     */
    public ApplyException(ApplyStatusException exc)
    {
        super(translationCore.translate("Apply failed"), exc.getMessage(), exc);
    }

    public ApplyException(String msg, Throwable t)
    {
        super(translationCore.translate("Apply failed"), msg, t);
    }

    /**
     * Returns null when the cause is not an ApplyStatusException.
     */
    public ApplyStatusException getStatusException()
    {
        Throwable t = super.getCause();
        if (t instanceof ApplyStatusException)
        {
            return (ApplyStatusException) t;
        }
        return null;
    }

    public boolean hasStatusException()
    {
        return (getStatusException() != null);
    }

    /**
     * Skips over a wrapped ApplyStatusException and returns that exception's own cause, which may
     * be null. Use getStatusException to get the wrapper itself.
     */
    public Throwable getCause()
    {
        Throwable t = super.getCause();
        if (t instanceof ApplyStatusException)
        {
            return t.getCause();
        }
        return t;
    }
}
