/*
 * Passes the translated text "Validation failed" and the caller's message to ShowableException,
 * with null as the third argument.
 */
package com.ralletor.toolset.core.data;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.ShowableException;

public class ValidationException extends ShowableException
{
    private static final long serialVersionUID = 3056208400067855911L;

    public ValidationException(String msg)
    {
        super(Translator.tr_nc("Validation failed", new String[0]), msg, null);
    }
}
