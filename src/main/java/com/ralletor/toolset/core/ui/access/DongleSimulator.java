package com.ralletor.toolset.core.ui.access;

import com.ralletor.toolset.core.access.AccessLevelDAO;

/**
 * Interface to implement when a class needs to be able to simulate the
 * presence of a special dongle.
 */
public interface DongleSimulator {

   /**
    * Simulates a dongle read
    * @param dongleIsPresent Should the dongle read be simulated as present
    *        and readable?
    * @param userLevel The user level assigned to the simulated dongle
    */
   void simulateDongleRead(boolean dongleIsPresent, AccessLevelDAO.UserLevel userLevel);
}
