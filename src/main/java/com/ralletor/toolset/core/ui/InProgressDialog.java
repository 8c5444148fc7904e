package com.ralletor.toolset.core.ui;

import com.ralletor.afw.Framework;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessagePanel;
import com.ralletor.util.lang.ControllableThread;
import com.ralletor.util.ui.UIUtils;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The InProgressDialog is a simple modal dialog shown while a task executes in a check thread.
 * Registered listeners are notified when the dialog is closed.
 */
public abstract class InProgressDialog extends CustomizableButtonDialog implements CleanablePanel
{
    private static final long serialVersionUID = 6388170939350025923L;

    protected List<InProgressListener> listeners = new ArrayList<InProgressListener>();

    private MessagePanel mp;
    private ControllableThread checkThread;
    private boolean canceled;
    /**
     * Read by initUI to build the MessagePanel, so the constructors that take a msgType assign it
     * before calling initUI.
     */
    private int msgType = 7;

    /**
     * Instantiate a new dialog.
     *
     * @param parent The parent dialog.
     * @param title The title of the dialog.
     */
    public InProgressDialog(Dialog parent, String title)
    {
        super(parent, title);
        initUI();

        // Only the constructors with a parent dialog size and center the dialog.
        packTo(new Dimension(400, 100));
        UIUtils.center(this, parent);
    }

    /**
     * Instantiate a new dialog.
     *
     * @param parent The parent dialog.
     * @param title The title of the dialog.
     * @param msgType The message type as defined in the
     *        <code>MessagePanel</code> class.
     */
    public InProgressDialog(Dialog parent, String title, int msgType)
    {
        super(parent, title);
        this.msgType = msgType;
        initUI();

        packTo(new Dimension(400, 100));
        Framework.getMainWindow().center(this);
    }

    /**
     * Instantiate a new dialog.
     *
     * @param title The title of the dialog.
     */
    public InProgressDialog(String title)
    {
        super(title);
        initUI();
    }

    /**
     * Instantiate a new dialog.
     *
     * @param title The title of the dialog.
     * @param msgType The message type as defined in the
     *        <code>MessagePanel</code> class.
     */
    public InProgressDialog(String title, int msgType)
    {
        super(title);
        this.msgType = msgType;
        initUI();
    }

    /**
     * Must return a new, unstarted thread; a null result makes startCheckThread throw
     * IllegalArgumentException.
     */
    protected abstract ControllableThread createCheckThread();

    protected void startCheckThread()
    {
        // A new thread is made only when none exists or the previous one has finished; calls while
        // one is running do nothing.
        if ((checkThread == null) || checkThread.isFinished())
        {
            checkThread = createCheckThread();

            if (checkThread == null)
                throw new IllegalArgumentException("No check thread created!");

            // Start the thread.
            checkThread.start();
        }
    }

    protected boolean isCheckThreadRunning()
    {
        return (checkThread != null) && checkThread.isStarted() && !checkThread.isFinished();
    }

    /**
     * Set the status message.
     *
     * @param msg The status message.
     */
    public void setMessage(String msg)
    {
        mp.setMessage(msg);
    }

    /**
     * Query if the dialog was canceled by the user.
     *
     * @return <code>true</code> if canceled.
     */
    public boolean isCanceled()
    {
        return canceled;
    }

    /**
     * Adds the listener.
     *
     * @param inProgressListener the in progress listener
     */
    public void addListener(InProgressListener inProgressListener)
    {
        // Null listeners and duplicates are ignored, so each listener is notified once per close.
        if (inProgressListener != null && !listeners.contains(inProgressListener))
        {
            listeners.add(inProgressListener);
        }
    }

    /**
     * Removes the listener.
     *
     * @param inProgressListener the in progress listener
     */
    public void removeListener(InProgressListener inProgressListener)
    {
        listeners.remove(inProgressListener);
    }

    public void cleanUp()
    {
        listeners.clear();
    }

    protected void initUI()
    {
        // Set the buttons.
        setButtons(8);
        // Modal, so showing the dialog blocks its caller until the dialog is closed.
        setModal(true);
        setDefaultButtonID(8);

        mp = new MessagePanel(msgType);
        add(mp, BorderLayout.NORTH);
    }

    protected void stopDialog(boolean cancel)
    {
        // The check thread is stopped before the dialog closes and the listeners are told.
        // Listeners must not add or remove listeners inside their callback, because the list is
        // iterated directly.
        canceled = cancel;
        if (checkThread != null && checkThread.isRunning())
            checkThread.stopRunning();

        closeDialog();
        for (InProgressListener listener : listeners)
        {
            listener.onDialogClosed(cancel);
        }
    }

    protected void stopDialogonError(Exception error)
    {
        if (checkThread != null && checkThread.isRunning())
            checkThread.stopRunning();

        closeDialog();
        for (InProgressListener listener : listeners)
        {
            listener.onDialogClosedWithError(error);
        }
    }

    @Override
    protected void onButtonPressed(int button)
    {
        // Button ID 8, the one set up in initUI, counts as a cancel; any other button closes
        // without cancel.
        stopDialog((button == 8));
    }

    @Override
    protected void onKeyPressed(int key)
    {
        // Any key closes the dialog, but only Escape counts as a cancel.
        stopDialog((key == KeyEvent.VK_ESCAPE));
    }
}
