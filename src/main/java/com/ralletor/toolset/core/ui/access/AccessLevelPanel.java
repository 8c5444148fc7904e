/*
 * Shows whether a dongle is present and which user level it carries, using a status line, a level
 * line and four bullet icons, and offers a button that reads the dongle through AccessLevelCheck.
 * That button stores the result in currentAL and passes it to synchroniseUI, the single entry
 * point that refreshes the status text and icon, the level text, the four indicator icons and the
 * visibility of the simulation row. The simulation row holds six buttons that only forward a
 * chosen presence flag and user level to the DongleSimulator given to the constructor, and never
 * update the panel themselves. Both sub-panels are built lazily and cached in fields, so the
 * instances placed in the layout by initUI are the same ones synchroniseUI later changes.
 */
package com.ralletor.toolset.core.ui.access;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.access.AccessLevelCheck;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AccessLevelPanel extends JPanel {
   /**
    * Fetched once per panel; every key passed to translate in this class is the English display
    * text itself.
    */
   private Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
   /**
    * Supplied by the constructor and read only when a simulation button is clicked, so it is never
    * used during construction.
    */
   private DongleSimulator simulator;
   /**
    * Last data handed to synchroniseUI; stays null until the first read or synchronisation, and
    * showSimulationPanel dereferences it without a check.
    */
   private AccessLevelDAO currentAL;
   
   /**
    * Created on the first call to getAccessLevelIndicatorPanel and reused afterwards.
    */
   private JPanel accessLevelIndicatorPanel;
   /**
    * The three bullet icons are loaded once and shared by the four indicator labels: grey means
    * off, green means lit, and root is used only for SUPER_USER.
    */
   private Icon grey  = ImageLoader.getImageIcon("/images/access/bullet_ball_glass_grey.png");
   private Icon green  = ImageLoader.getImageIcon("/images/access/bullet_ball_glass_green.png");
   private Icon root  = ImageLoader.getImageIcon("/images/access/bullet_ball_glass_red_multiselect.png");
   /**
    * Cached by getDongleSimulationPanel so that layout and visibility changes act on one instance.
    */
   private JPanel dongleSimulationPanel;
   private JLabel dongleStatusOutput;
   private JLabel dongleStatusIndicator;
   private JLabel dongleAccessLevelOutput;
   /**
    * The four indicator labels stay null until getAccessLevelIndicatorPanel runs, and
    * setDongleLevel calls setIcon on them without a null check.
    */
   private JLabel dongleAccessLevelIndicator01;
   private JLabel dongleAccessLevelIndicator02;
   private JLabel dongleAccessLevelIndicator03;
   private JLabel dongleAccessLevelIndicator04;

   /**
    * Creates the new access level panel.
    * @param simulator The simulator used by the simulation buttons.
    */
   public AccessLevelPanel(DongleSimulator simulator) {
      this.simulator = simulator;
      initUI();
   }

   
   /**
    * Forms this UI elements
    */
   private void initUI() {
      setLayout(new GridBagLayout());
      setBorder(BorderFactory.createTitledBorder(translationCore.translate("AccessLevel")));
      
      JLabel dongleStatus = new JLabel(translationCore.translate("Dongle status:"));
      dongleStatusIndicator = new JLabel(grey);
      // Placeholder text that remains until showDongleStatus matches one of its status codes.
      dongleStatusOutput = new JLabel("<status unknown>");

      JLabel dongleLevel = new JLabel(translationCore.translate("Dongle level:"));
      dongleAccessLevelOutput = new JLabel("<level unknown>");
      
      // Trigger to request a new reading from the dongle
      JButton triggerDongleReRead = new JButton(translationCore.translate("Read Dongle"), ImageLoader.getImageIcon("/images/access/dongle2.gif"));
      triggerDongleReRead.setToolTipText(translationCore.translate("Read access data from dongle"));
      triggerDongleReRead.setPreferredSize(new Dimension(200, 40));
      // Swing calls this listener on the event dispatch thread, so the dongle check blocks the UI
      // until it returns.
      triggerDongleReRead.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent event) {
            currentAL = AccessLevelCheck.checkDongle();
            synchroniseUI(currentAL);
         }
      });
      
      // The row counter is pre-incremented, so the first row is 1; GridBagLayout only uses the
      // relative order, so the empty row 0 has no effect.
      int row = 0;
      add(dongleStatus, 
          new GridBagConstraints(0, ++row, 1, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(0, 10, 0, 0),
           0, 0));
      // Column 0 holds the caption, column 1 the icon or icon group, and column 2 the text, in
      // both the status row and the level row.
      add(dongleStatusIndicator, 
          new GridBagConstraints(1, row, 1, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(0, 5, 0, 0),
           0, 0));
      add(dongleStatusOutput, 
          new GridBagConstraints(2, row, 1, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(0, 5, 0, 0),
           0, 0));
      add(dongleLevel, 
          new GridBagConstraints(0, ++row, 1, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(0, 10, 0, 0),
           0, 0));
      // The getter call here creates the four indicator labels, which must exist before any
      // synchroniseUI call reaches setDongleLevel.
      add(getAccessLevelIndicatorPanel(), 
          new GridBagConstraints(1, row, 1, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(0, 0, 0, 0),
           0, 0));
      // weightx 1 is given only to this cell, so column 2 receives all extra horizontal space and
      // columns 0 and 1 stay packed at the left.
      add(dongleAccessLevelOutput, 
          new GridBagConstraints(2, row, 1, 1, 1, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(0, 5, 0, 0),
           0, 0));
      // gridwidth 3 spans all three columns, so the read button is centred below both rows.
      add(triggerDongleReRead, 
          new GridBagConstraints(0, ++row, 3, 1, 0, 0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE, 
          new Insets(10, 10, 10, 10),
           0, 0));
      
      // simulation
      final JPanel dongleSimulationPanel = getDongleSimulationPanel();
      // The local variable declared just above shadows the field but holds the same panel, because
      // the getter stores what it builds; HORIZONTAL fill stretches it across the full row.
      add(dongleSimulationPanel, 
            new GridBagConstraints(0, ++row, 3, 1, 0, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 10, 10, 10), 0, 0));
   }
   
   
   /**
    * Decides whether the simulation panel is to be shown. Currently this panel is only shown
    * when the super user dongle is connected
    * @return <code>true</code>When the simulation panel is to be shown.
    * <code>false</code> when the simulation panel is to be hidden.
    */
   protected boolean showSimulationPanel() {
      // Requires currentAL to be set, so it is only safe after synchroniseUI has run; any level
      // other than SUPER_USER gives false.
      boolean showSimulation = false;
      if((currentAL.getUserLevel()).equals(AccessLevelDAO.UserLevel.SUPER_USER)) {
         showSimulation = true;
      }
      return showSimulation;
   }
   
   
   /**
    * @return A panel for the simulation buttons
    */
   private JPanel getDongleSimulationPanel() {
      // Lazy creation guarantees that initUI and synchroniseUI work on the same panel, which is
      // needed for setVisible to affect the one actually added to the layout.
      if (dongleSimulationPanel == null) {
         dongleSimulationPanel =  new JPanel();
         dongleSimulationPanel.setLayout(new GridBagLayout());
         // todo make nice buttons, image instead of text
         int simulateWidth = 60;
         // NOK reports an absent dongle with level UNKNOWN; OK1 to OK5 report a present dongle
         // with OPERATOR, SERVICE_TECHNICIAN, THEATRE_TECHNICIAN, BARCO_TECHNICIAN and SUPER_USER
         // respectively.
         JButton triggerSimulateNOK = new JButton("NOK");
         triggerSimulateNOK.setBackground(Color.YELLOW);
         triggerSimulateNOK.setToolTipText("Simulate a dongle that is NOK");
         triggerSimulateNOK.setPreferredSize(new Dimension(simulateWidth, 40));
         triggerSimulateNOK.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
               // Only the simulator is called here; the labels change only if something then
               // passes new data to synchroniseUI.
               simulator.simulateDongleRead(false, AccessLevelDAO.UserLevel.UNKNOWN);
            }
         });
         JButton triggerSimulateOKLevel01 = new JButton("OK1");
         triggerSimulateOKLevel01.setBackground(Color.YELLOW);
         triggerSimulateOKLevel01.setToolTipText("Simulate a dongle with access level 1");
         triggerSimulateOKLevel01.setPreferredSize(new Dimension(simulateWidth, 40));
         triggerSimulateOKLevel01.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
               simulator.simulateDongleRead(true, AccessLevelDAO.UserLevel.OPERATOR);
            }
         });
         JButton triggerSimulateOKLevel02 = new JButton("OK2");
         triggerSimulateOKLevel02.setBackground(Color.YELLOW);
         triggerSimulateOKLevel02.setToolTipText("Simulate a dongle with access level 2");
         triggerSimulateOKLevel02.setPreferredSize(new Dimension(simulateWidth, 40));
         triggerSimulateOKLevel02.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
               simulator.simulateDongleRead(true, AccessLevelDAO.UserLevel.SERVICE_TECHNICIAN);
            }
         });
         JButton triggerSimulateOKLevel03 = new JButton("OK3");
         triggerSimulateOKLevel03.setBackground(Color.YELLOW);
         triggerSimulateOKLevel03.setToolTipText("Simulate a dongle with access level 3");
         triggerSimulateOKLevel03.setPreferredSize(new Dimension(simulateWidth, 40));
         triggerSimulateOKLevel03.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
               simulator.simulateDongleRead(true, AccessLevelDAO.UserLevel.THEATRE_TECHNICIAN);
            }
         });
         
          JButton triggerSimulateOKLevel04 = new JButton("OK4");
         triggerSimulateOKLevel04.setBackground(Color.YELLOW);
         triggerSimulateOKLevel04.setToolTipText("Simulate a dongle with access level 4");
         triggerSimulateOKLevel04.setPreferredSize(new Dimension(simulateWidth, 40));
         triggerSimulateOKLevel04.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
               simulator.simulateDongleRead(true, AccessLevelDAO.UserLevel.BARCO_TECHNICIAN);
            }
         });
         JButton triggerSimulateOKLevel05 = new JButton("OK5");
         triggerSimulateOKLevel05.setBackground(Color.YELLOW);
         triggerSimulateOKLevel05.setToolTipText("Simulate a dongle with access level 5");
         triggerSimulateOKLevel05.setPreferredSize(new Dimension(simulateWidth, 40));
         triggerSimulateOKLevel05.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
               simulator.simulateDongleRead(true, AccessLevelDAO.UserLevel.SUPER_USER);
            }
         });
         
         // col is pre-incremented, so the six buttons occupy columns 1 to 6 of a single row, each
         // declared two rows tall.
         int row = 0;
         int col = 0;
         dongleSimulationPanel.add(triggerSimulateNOK, 
               new GridBagConstraints(++col, row, 1, 2, 0, 0,
               GridBagConstraints.CENTER, GridBagConstraints.NONE,
               new Insets(0, 0, 0, 0), 
               0, 0));       
         // A left inset of 4 puts a small gap between neighbouring buttons; the first button has
         // none.
         dongleSimulationPanel.add(triggerSimulateOKLevel01, 
               new GridBagConstraints(++col, row, 1, 2, 0, 0,
               GridBagConstraints.CENTER, GridBagConstraints.NONE,
               new Insets(0, 4, 0, 0),
               0, 0));
         dongleSimulationPanel.add(triggerSimulateOKLevel02, 
               new GridBagConstraints(++col, row, 1, 2, 0, 0,
               GridBagConstraints.CENTER, GridBagConstraints.NONE,
               new Insets(0, 4, 0, 0),
               0, 0));
         dongleSimulationPanel.add(triggerSimulateOKLevel03, 
               new GridBagConstraints(++col, row, 1, 2, 0, 0,
               GridBagConstraints.CENTER, GridBagConstraints.NONE,
               new Insets(0, 4, 0, 0),
               0, 0));
         dongleSimulationPanel.add(triggerSimulateOKLevel04, 
                 new GridBagConstraints(++col, row, 1, 2, 0, 0,
                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                 new Insets(0, 4, 0, 0),
                  0, 0));
         // The last button also gets a right inset of 4, so the row has the same gap on its right
         // side as between the buttons.
         dongleSimulationPanel.add(triggerSimulateOKLevel05, 
                 new GridBagConstraints(++col, row, 1, 2, 0, 0,
                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                 new Insets(0, 4, 0, 4),
                  0, 0));
         
      }  
      return dongleSimulationPanel;
   }
   
   
   /**
    * Panel for the four access level indicators
    * @return The access level indicator panel
    */
   private JPanel getAccessLevelIndicatorPanel() {
      // Built once; later calls return the cached panel, and with it the same four labels that
      // setDongleLevel updates.
      if (accessLevelIndicatorPanel ==null) {
         accessLevelIndicatorPanel = new JPanel();
         dongleAccessLevelIndicator01 = new JLabel(grey);
         dongleAccessLevelIndicator02 = new JLabel(grey);
         dongleAccessLevelIndicator03 = new JLabel(grey);
         dongleAccessLevelIndicator04 = new JLabel(grey);
         // Adding order fixes the visual order, so indicator 01 is the leftmost bullet and 04 the
         // rightmost.
         accessLevelIndicatorPanel.add(dongleAccessLevelIndicator01);
         accessLevelIndicatorPanel.add(dongleAccessLevelIndicator02);
         accessLevelIndicatorPanel.add(dongleAccessLevelIndicator03);
         accessLevelIndicatorPanel.add(dongleAccessLevelIndicator04);
      }
      return accessLevelIndicatorPanel;
   }
   
   /**
    * Gives a textual representation of the dongle's access level
    * @param accessLevelDAO Currently available access level data 
    */
   private void showDongleAccessLevel(AccessLevelDAO accessLevelDAO) {
      // todo ugly code. use switch statement if allowed...
      if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.UNKNOWN)) {
         // Each branch compares the user level against one constant, and the first match sets the
         // text; a level matching no branch leaves the text from the previous call unchanged.
         dongleAccessLevelOutput.setText(translationCore.translate("Unknown level/No access"));
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.OPERATOR)) {
         dongleAccessLevelOutput.setText(translationCore.translate("Operator"));
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SERVICE_TECHNICIAN)) {
         dongleAccessLevelOutput.setText(translationCore.translate("Service Technician"));
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.THEATRE_TECHNICIAN)) {
         dongleAccessLevelOutput.setText(translationCore.translate("Theatre Technician"));
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.BARCO_TECHNICIAN)) {
         dongleAccessLevelOutput.setText(translationCore.translate("Barco Technician"));
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)) {
         dongleAccessLevelOutput.setText(translationCore.translate("Super User"));
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_P7_XLM)) {
         // From here on the DEDICATED labels are fixed strings set directly, without going through
         // the translator, so they show the same in every language.
         dongleAccessLevelOutput.setText("(Dedicated) P7 XLM");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_FLM)) {
         dongleAccessLevelOutput.setText("(Dedicated) Lamp Refurb FLM/HDF");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_XLM)) {
         dongleAccessLevelOutput.setText("(Dedicated) Lamp Refurb XLM/HDQ");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_CLM)) {
         dongleAccessLevelOutput.setText("(Dedicated) Lamp Refurb CLM");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_SERIAL_CLM)) {
         dongleAccessLevelOutput.setText("(Dedicated) Lamp Serial CLM");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_HDX)) {
         dongleAccessLevelOutput.setText("(Dedicated) Lamp Refurb HDX");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_PRODUCTION_HDX_FLEX)) {
          dongleAccessLevelOutput.setText("(Dedicated) Production HDX FLEX - Max Light Output");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_FLM_LAMPHOUSE_UPGRADE)) {
         dongleAccessLevelOutput.setText("(Dedicated) FLM Lamphouse upgrade");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_HDX_LAMPHOUSE_UPGRADE)) {
         dongleAccessLevelOutput.setText("(Dedicated) HDX Lamphouse upgrade");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_HDF_LAMPHOUSE_UPGRADE)) {
          dongleAccessLevelOutput.setText("(Dedicated) HDF Lamphouse upgrade");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_SPLASH_FLM)) {
         dongleAccessLevelOutput.setText("(Dedicated) Splash FLM");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_SPLASH_XLM)) {
         dongleAccessLevelOutput.setText("(Dedicated) Splash XLM");
      } else if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_DOWNGRADE_HDX_SERIES)) {
         dongleAccessLevelOutput.setText("(Dedicated) Downgrade HDX Series");
      }
      // After the text is set, the indicator icons are updated from the same user level.
      setDongleLevel(accessLevelDAO.getUserLevel()); 
   }


   /**
    * Shows the current user level by switching on dongle indicators
    * @param level The current user level
    */
   private void setDongleLevel(AccessLevelDAO.UserLevel level) {
      // todo ugly code. use switch statement if allowed...
      if (level.equals(AccessLevelDAO.UserLevel.UNKNOWN)) {
         // Each branch sets all four icons, so no bullet keeps a stale state; for the ordered
         // levels the count of green bullets rises by one per level, e.g. THEATRE_TECHNICIAN gives
         // green, green, green, grey.
         dongleAccessLevelIndicator01.setIcon(grey);
         dongleAccessLevelIndicator02.setIcon(grey);
         dongleAccessLevelIndicator03.setIcon(grey);
         dongleAccessLevelIndicator04.setIcon(grey);
      } else if (level.equals(AccessLevelDAO.UserLevel.OPERATOR)) {
         dongleAccessLevelIndicator01.setIcon(green);
         dongleAccessLevelIndicator02.setIcon(grey);
         dongleAccessLevelIndicator03.setIcon(grey);
         dongleAccessLevelIndicator04.setIcon(grey);
      } else if (level.equals(AccessLevelDAO.UserLevel.SERVICE_TECHNICIAN)) {
         dongleAccessLevelIndicator01.setIcon(green);
         dongleAccessLevelIndicator02.setIcon(green);
         dongleAccessLevelIndicator03.setIcon(grey);
         dongleAccessLevelIndicator04.setIcon(grey);
      } else if (level.equals(AccessLevelDAO.UserLevel.THEATRE_TECHNICIAN)) {
         dongleAccessLevelIndicator01.setIcon(green);
         dongleAccessLevelIndicator02.setIcon(green);
         dongleAccessLevelIndicator03.setIcon(green);
         dongleAccessLevelIndicator04.setIcon(grey);
      } else if (level.equals(AccessLevelDAO.UserLevel.BARCO_TECHNICIAN)) {
         // BARCO_TECHNICIAN is the highest level drawn in green, with all four bullets lit.
         dongleAccessLevelIndicator01.setIcon(green);
         dongleAccessLevelIndicator02.setIcon(green);
         dongleAccessLevelIndicator03.setIcon(green);
         dongleAccessLevelIndicator04.setIcon(green);
      } else if (level.equals(AccessLevelDAO.UserLevel.SUPER_USER)) {
         // SUPER_USER is the only level shown with the root icon, on all four bullets.
         dongleAccessLevelIndicator01.setIcon(root);
         dongleAccessLevelIndicator02.setIcon(root);
         dongleAccessLevelIndicator03.setIcon(root);
         dongleAccessLevelIndicator04.setIcon(root);
      } else if (level.equals(AccessLevelDAO.UserLevel.DEDICATED_P7_XLM)) {
         // DEDICATED_P7_XLM is shown with a single green bullet, just like OPERATOR.
         dongleAccessLevelIndicator01.setIcon(green);
         dongleAccessLevelIndicator02.setIcon(grey);
         dongleAccessLevelIndicator03.setIcon(grey);
         dongleAccessLevelIndicator04.setIcon(grey);
      } else if (level.equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_FLM) ||
                 level.equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_XLM) || 
                 level.equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_CLM) ||
                 level.equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_HDX) ||
                 level.equals(AccessLevelDAO.UserLevel.DEDICATED_SPLASH_FLM) ||
                 level.equals(AccessLevelDAO.UserLevel.DEDICATED_SPLASH_XLM) ||
                 level.equals(AccessLevelDAO.UserLevel.DEDICATED_DOWNGRADE_HDX_SERIES) ||
                 level.equals(AccessLevelDAO.UserLevel.DEDICATED_PRODUCTION_HDX_FLEX)|| 
                 level.equals(AccessLevelDAO.UserLevel.DEDICATED_FLM_LAMPHOUSE_UPGRADE)||
                 level.equals(AccessLevelDAO.UserLevel.DEDICATED_HDX_LAMPHOUSE_UPGRADE)||
                 level.equals(AccessLevelDAO.UserLevel.DEDICATED_HDF_LAMPHOUSE_UPGRADE)) {
         // Every dedicated level in the list above gets one green bullet;
         // DEDICATED_LAMP_SERIAL_CLM appears in no branch, so for it the four icons keep whatever
         // state they had before.
         dongleAccessLevelIndicator01.setIcon(green);
         dongleAccessLevelIndicator02.setIcon(grey);
         dongleAccessLevelIndicator03.setIcon(grey);
         dongleAccessLevelIndicator04.setIcon(grey);
      }
   }
   
   
   /**
    * Gives a textual representation of the dongle's status
    * @param accessLevelDAO Currently available access level data 
    */
   private void showDongleStatus(AccessLevelDAO accessLevelDAO) {
      // Status code -1 changes only the text, so the icon keeps its previous colour (grey before
      // the first real result); 0 and 1 set red or green, each time loading the icon again, and
      // any other code leaves both text and icon unchanged.
      if (accessLevelDAO.getDongleStatus() == -1) {
         dongleStatusOutput.setText(translationCore.translate("Unknown dongle status"));
      } else if (accessLevelDAO.getDongleStatus() == 0) {
         dongleStatusOutput.setText(translationCore.translate("Dongle not present"));
         dongleStatusIndicator.setIcon(ImageLoader.getImageIcon("/images/access/bullet_ball_glass_red.png"));
      } else if (accessLevelDAO.getDongleStatus() == 1) {
         dongleStatusOutput.setText(translationCore.translate("Dongle present"));
         dongleStatusIndicator.setIcon(ImageLoader.getImageIcon("/images/access/bullet_ball_glass_green.png"));
      }
   }
   
   
   /**
    * Centralizes the information on this UI so that it represents the given 
    * access level data.
    * @param accessLevelDAO Currently available access level data
    */
   public void synchroniseUI(AccessLevelDAO accessLevelDAO) {
      // currentAL is stored first because showSimulationPanel, called below, reads it instead of
      // the parameter.
      currentAL = accessLevelDAO;
      showDongleStatus(accessLevelDAO);
      showDongleAccessLevel(accessLevelDAO);
      // setDongleLevel has already run inside showDongleAccessLevel for the same level, so this
      // call assigns the same icons again.
      setDongleLevel(accessLevelDAO.getUserLevel());
      // Visibility is recomputed on every synchronisation; before the first one the simulation
      // panel keeps Swing's default and is visible.
      if(showSimulationPanel()) {
         getDongleSimulationPanel().setVisible(true);
      } else {
         getDongleSimulationPanel().setVisible(false);
      }      
   }    
}
