package com.ralletor.toolset.core.ui;

/**
 * Callbacks from InProgressDialog; onDialogClosed receives true when the dialog was canceled.
 */
public interface InProgressListener
{
    /**
     * Executes when the progress thread finishes.
     */
    public void onProgressDone();

    /**
     * Executes when the dialog is closed.
     */
    public void onDialogClosed(boolean cancel);

    /**
     * Executes when the dialog is closed because of an error.
     */
    public void onDialogClosedWithError(Exception e);
}
