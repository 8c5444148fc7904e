/*
 * Exception carrying an integer status that tells why an apply could not start.
 * ApplyFactory.checkApplyStatus throws it with STATUS_NO_DAO, STATUS_DISABLED,
 * STATUS_CONFIG_IS_OFFLINE or STATUS_NO_CONFIG.
 */
package com.ralletor.toolset.core.apply;

import com.ralletor.afw.multilingual.MultiLingualException;

public class ApplyStatusException extends MultiLingualException
{
    private static final long serialVersionUID = 3704066699277219832L;
    /**
     * Failure codes are negative, and STATUS_OK is only the default before a constructor sets the
     * status.
     */
    public static int STATUS_OK = 0;
    public static int STATUS_NO_DAO = -1;
    public static int STATUS_CONFIG_IS_OFFLINE = -2;
    public static int STATUS_NO_CONFIG = -3;
    public static int STATUS_NO_COMM = -4;
    public static int STATUS_DISABLED = -5;
    private int status = STATUS_OK;

    public ApplyStatusException(int status)
    {
        this(status, null);
    }

    public ApplyStatusException(int status, String message)
    {
        super(message);
        this.status = status;
    }

    public ApplyStatusException(int status, String message, Throwable exc)
    {
        super(message, exc);
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    public boolean isSevere()
    {
        return checkStatusRequiresRollback();
    }

    /**
     * Only STATUS_NO_COMM needs a rollback, and isSevere gives the same answer.
     */
    public boolean checkStatusRequiresRollback()
    {
        boolean requiresRollBack = false;
        if (getStatus() == ApplyStatusException.STATUS_NO_COMM)
        {
            requiresRollBack = true;
        }
        return requiresRollBack;
    }
}
