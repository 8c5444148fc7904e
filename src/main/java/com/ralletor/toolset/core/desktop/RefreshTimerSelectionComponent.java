/*
 * Toolbar component that shows refresh activity by swapping its icon. Both constructor listeners
 * are registered on the shared RefreshManager. When a refresh starts, the countdown thread is
 * stopped and a busy animation thread starts. When it is done, the busy thread is stopped and a
 * countdown thread steps through the timer frames over the refresh interval. Both threads only
 * post icon changes to the Swing event thread through invokeLater. The popup sets the interval,
 * which the manager holds in milliseconds and Settings stores in seconds, and a click on the label
 * forces a refresh.
 */
package com.ralletor.toolset.core.desktop;

import com.ralletor.afw.action.DefaultMultiLingualAction;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.core.refreshmngr.RefreshManager;
import com.ralletor.toolset.core.refreshmngr.RefreshManagerListener;
import com.ralletor.toolset.core.ui.SelectionComponent;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * the refresh timer component
 * reacts on refreshmanager events and adapt itself in the toolbar
 *
 */
public class RefreshTimerSelectionComponent extends SelectionComponent {

    private static final long serialVersionUID = 503926005420324480L;

    /**
     * Nine countdown frames. Index 0 is also the idle icon, shown after each refresh and when the
     * timer is disabled.
     */
    private static final ImageIcon[] ICONS = new ImageIcon[] {

        ImageLoader.getImageIcon("/images/general/timer/refreshtimer_0.gif"),
        ImageLoader.getImageIcon("/images/general/timer/refreshtimer_1.gif"),
        ImageLoader.getImageIcon("/images/general/timer/refreshtimer_2.gif"),
        ImageLoader.getImageIcon("/images/general/timer/refreshtimer_3.gif"),
        ImageLoader.getImageIcon("/images/general/timer/refreshtimer_4.gif"),
        ImageLoader.getImageIcon("/images/general/timer/refreshtimer_5.gif"),
        ImageLoader.getImageIcon("/images/general/timer/refreshtimer_6.gif"),
        ImageLoader.getImageIcon("/images/general/timer/refreshtimer_7.gif"),
        ImageLoader.getImageIcon("/images/general/timer/refreshtimer_8.gif")
    };
    
	/**
	 * Six entries that play frames 1 to 4 and then 3 and 2, so the loop runs forward and back
	 * without a jump.
	 */
	private static final ImageIcon[] BUSY_ICONS = new ImageIcon[] {
		
		ImageLoader.getImageIcon("/images/general/progress/progress_1.gif"),
		ImageLoader.getImageIcon("/images/general/progress/progress_2.gif"),
		ImageLoader.getImageIcon("/images/general/progress/progress_3.gif"),
		ImageLoader.getImageIcon("/images/general/progress/progress_4.gif"),
		ImageLoader.getImageIcon("/images/general/progress/progress_3.gif"),
		ImageLoader.getImageIcon("/images/general/progress/progress_2.gif")
		
	};

    private Logger logger = Logger.getInstanceFor(getClass());

    /**
     * Static and built only once, so every instance shares one popup, and each checkbox's initial
     * selection reflects the timeout at build time.
     */
    private static JPopupMenu m_popupMenu = null;
    /**
     * Each thread field is set to null when its thread is stopped, so the next cycle builds a
     * fresh thread object.
     */
    private RefreshTimerIconThread refresh_t = null;
    private BusyTimerIconThread busy_t = null;

    public RefreshTimerSelectionComponent() {
        super("/images/general/timer/refreshtimer_0.gif", 1);
        setToolTipText(Translator.tr_nc("Refresh timer", new String[0]));

		RefreshManager.getInstance().addRefreshDoneListener(new RefreshManagerListener() {
			public void event() {
				refreshDone();
			}
		});
        RefreshManager.getInstance().addRefreshStartedListener(new RefreshManagerListener() {
            public void event() {
                refreshStarted();
            }
        });

    }

    /**
     * Runs when the manager reports a refresh is done. It resets the icon, stops the busy
     * animation and, if an interval is set, starts the countdown.
     */
    private void refreshDone() {
        setImage(ICONS[0]);
        refreshUI();
        if (busy_t != null) {
            busy_t.m_running = false;
            // Clearing the flag ends the loop, and the interrupt cuts its sleep short so the
            // thread exits quickly.
            busy_t.interrupt();
        }
        busy_t = null;
        // A timeout of 0 means the timer is disabled, so no countdown is shown.
        if (RefreshManager.getInstance().getTimeoutTime() != 0) {
            try {
                if (refresh_t == null) refresh_t = new RefreshTimerIconThread(RefreshManager.getInstance().getTimeoutTime());
                refresh_t.m_running = true;
                refresh_t.start();
            } catch (Exception e) {
            	// Any failure to create or start the thread is only logged at debug level, and the
            	// icon stays on frame 0.
            	logger.debug("Encountered problems while running RefreshTimerIconThread.");
            }
        }

    }

    /**
     * Mirror of refreshDone: it stops the countdown and starts the busy animation.
     */
    private void refreshStarted() {
        if (refresh_t != null) {
            refresh_t.m_running = false;
            refresh_t.interrupt();
        }
        refresh_t = null;
        if (busy_t == null) busy_t = new BusyTimerIconThread();
        busy_t.m_running = true;
        busy_t.start();
    }

    @Override
	protected void finalize() throws Throwable {
        super.finalize();
        if (refresh_t != null){
        	refresh_t.interrupt();
        }
        if (busy_t != null){
        	busy_t.interrupt();
        }
    }

    public JPopupMenu getPopup() {
        if (m_popupMenu == null) {
            ButtonGroup grp = new ButtonGroup();

            m_popupMenu = new JPopupMenu();
            m_popupMenu.add(createSelectionBox(grp, 0)); //disabled
            m_popupMenu.add(new JSeparator());
            m_popupMenu.add(createSelectionBox(grp, 5)); //5 seconds
            m_popupMenu.add(createSelectionBox(grp, 10)); //10 seconds
            m_popupMenu.add(createSelectionBox(grp, 30)); //30 seconds
            m_popupMenu.add(createSelectionBox(grp, 60)); //1 minute
            m_popupMenu.add(createSelectionBox(grp, 5*60)); //5 minutes
            m_popupMenu.add(createSelectionBox(grp, 30*60)); // 30 minutes

        }
        return m_popupMenu;
    }

    /**
     * Builds the label from the timeout in seconds using integer division: 300 gives "5 minutes",
     * 90 gives "1 minutes", 30 gives "30 seconds".
     */
    private JCheckBox createSelectionBox(ButtonGroup gr, final int timeout) {
        String lbl = null;
        if (timeout == 0) {
            lbl = Translator.tr_nc("Disabled", new String[0]);
        } else if (timeout >= 60){
            int min = timeout / 60;
            lbl = min + " " + Translator.tr_nc("minutes", new String[0]);
        } else {
            lbl = timeout + " " + Translator.tr_nc("seconds", new String[0]);
        }
        DefaultMultiLingualAction action = new DefaultMultiLingualAction(lbl) {
            public void actionPerformed(ActionEvent e) {
               onActionsetTimeout(timeout);
            }
        };
        JCheckBox cb = new JCheckBox(action);
        // The manager holds milliseconds, so 60 is checked against 60000. The button group keeps
        // only one box selected.
        if (RefreshManager.getInstance().getTimeoutTime() == timeout * 1000) {
            cb.setSelected(true);
        }
        gr.add(cb);
        return cb;
    }



    @Override
	public void onLabelClicked(ActionEvent e) {
        RefreshManager.getInstance().forceRefresh();
    }

    /**
     * Resizes this component to its own size and repaints it, then invalidates, updates and
     * repaints the desktop's config graph toolbar so it redraws the new icon.
     */
    public void refreshUI() {

        setSize( getSize() );
        repaint();
        CoreDesktop.getInstance().getConfigGraphToolbar().invalidate();
        CoreDesktop.getInstance().getConfigGraphToolbar().updateUI();
        CoreDesktop.getInstance().getConfigGraphToolbar().repaint();
    }

    /**
     * Only 0 stops the running threads at once. A nonzero timeout leaves a running countdown on
     * its old interval, since that thread kept its timeout when it was built, and the new value
     * applies when a new thread is created.
     */
    public void onActionsetTimeout(int timeout) {
        if (timeout == 0) {
            // kill threads
            if (busy_t != null) {
                busy_t.m_running = false;
                busy_t.interrupt();
            }
            busy_t = null;
            if (refresh_t != null) {
                refresh_t.m_running = false;
                refresh_t.interrupt();
            }
            refresh_t = null;
            setImage(ICONS[0]);
            refreshUI();
        }
		RefreshManager.getInstance().setTimeoutTime(timeout * 1000);
        if (m_popupMenu != null) {
            m_popupMenu.setVisible(false);
        }
        // Persists seconds under "refresh.interval". A failed save is logged, and the manager
        // keeps the new value.
        Settings.getInstance().setSetting("refresh.interval", timeout);
        try {
            Settings.getInstance().save();
        } catch (Exception e) {
            logger.error("Could not save settings.", e);
        }
    }

    /**
     * Countdown that picks a frame from the share of the timeout, in milliseconds, that has passed
     * since the thread started.
     */
    class RefreshTimerIconThread extends Thread {
        public boolean m_running = true;

        private long m_timeout = 0;

        /**
         * new constructor with timer
         * @param timeout
         */
        RefreshTimerIconThread(int timeout) {
            m_timeout = timeout;
        }

        @Override
		public void run() {
            // Guards the division below against a zero timeout.
            if (m_timeout == 0) return;
            final long initialTime = System.currentTimeMillis();
            m_running = true;

            while (m_running) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The frame index is elapsed / timeout * 10. With a timeout of 10000, 4500
                        // ms gives 4.5, which shows frame 4. From 9000 ms the value is 9 or more
                        // and is clamped to the last frame, 8.
                        double offset = (double)(System.currentTimeMillis() - initialTime) / m_timeout * 10;

                        if (offset >= ICONS.length) offset = ICONS.length -1;

                        setImage(ICONS[(int)Math.floor(offset)]);
                        refreshUI();
                    }
                });
                try {
                    // Ticks every 500 ms. An interrupt ends the sleep early and is ignored, and
                    // the loop then checks m_running again.
                    Thread.sleep(500);
                } catch (Exception e) {
                    // Nothing to do.
                }
            }
        }
    }

    /**
     * Loops through the busy frames, one every 100 ms, until m_running is cleared.
     */
    class BusyTimerIconThread extends Thread {
        public boolean m_running = true;

        int offset = 0;

        @Override
		public void run() {
            while(m_running) {
                if (offset >= BUSY_ICONS.length) offset = 0;
                // Copied to a final local because the Runnable runs later, after offset has
                // already moved on.
                final int _offset = offset;
                offset++;

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            // refreshDone sets busy_t to null, so busy frames still queued when a
                            // refresh finishes do not overwrite the reset icon.
                            if (busy_t != null) {
                                setImage(BUSY_ICONS[_offset]);
                                refreshUI();
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                           System.out.println("java.lang.ArrayIndexOutOfBoundsException at BusyTimerIconThread run");
                        }
                    }
                });
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    // Nothing to do.
                }
            }
        }
    }
}
