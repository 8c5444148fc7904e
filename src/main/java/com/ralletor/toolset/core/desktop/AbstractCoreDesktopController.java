package com.ralletor.toolset.core.desktop;

import com.ralletor.afw.log.Logger;

/**
 * This class serves as an abstract class for all controller used for desktop activities that have to be platform dependent implemented.<br>
 * It defines general functionality that is needed to be present by each concrete controller representation.
 */
public abstract class AbstractCoreDesktopController implements CoreDesktopController {

  /**
   * The logger for this specific class and for all it's derived classes.
   */
  private Logger logger = Logger.getInstanceFor(this);

  /*
   * The interval to dismiss two concurrent Refresh calls.
   */
  private static final int DOUBLE_CALL_INTERVAL = 800;

  /*
   * The nano time stamp from the last refresh call.
   */
  private long previousStamp = 0;

  /**
   * This method returns the logger for this class and all it's derived classes for common logging related tasks.
   * 
   * @return Returns the common logger.
   */
  protected Logger getLogger() {
    return logger;
  }

  /**
   * This method calculates if this refresh call is a sub sequential call of another refresh call.<br>
   * 
   * 
   * @return true or false if this refresh is a sub sequential call
   */
  protected boolean isSubSequentCall() {
    // The first call only records a time stamp and reports false. Later calls report true when
    // less than 800 ms have passed since the previous call.
    boolean shouldCallRefresh = false;

    if (previousStamp == 0) {
      previousStamp = System.nanoTime();
      shouldCallRefresh = true;
    } else {
      long newStamp = System.nanoTime();
      // Dividing nanoseconds by 1,000,000 gives milliseconds, the unit of DOUBLE_CALL_INTERVAL.
      long delta = (newStamp - previousStamp) / 1000000L;

      // The stamp moves on every call, suppressed ones too. Calls arriving every 500 ms therefore
      // keep reporting true until a gap of at least 800 ms occurs.
      previousStamp = newStamp;

      if (delta < DOUBLE_CALL_INTERVAL) {
        shouldCallRefresh = false;
      } else {
        shouldCallRefresh = true;
      }
    }

    getLogger().debug("Diagnostics-Controller should call refresh: " + shouldCallRefresh);

    // Inverted: returns true exactly when the logged decision is not to refresh.
    return !shouldCallRefresh;
  }
}
