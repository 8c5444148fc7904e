/*
 * Offers a settings tab for the log level, logging to file and how many days log files are kept,
 * plus a button that clears log files at once. refreshUI copies the stored values from
 * SettingsManager into the controls. It runs at the end of construction, so every control must be
 * built before it. apply reads the controls back and stores each setting in SettingsManager. It
 * also pushes each one to Logger, so the stored settings and the running logger get the same
 * value.
 */
package com.ralletor.toolset.core.ui.settings;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.properties.PropertiesTabPane;
import com.ralletor.toolset.core.settings.SettingsManager;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class LoggingAndDebuggingTab extends PropertiesTabPane {
   
   private static final long serialVersionUID = -6225441384695427020L;

   private JCheckBox   logtofileCheck;
   /**
    * A plain label that describes the days field, not a checkbox.
    */
   private JLabel      cleanupLogFilesCheck;      
   private JSlider     logLevelSlider;
   private NumericValidatingTextField cleanupFreqField;
   private JLabel   cleanupDaysSuf;
   private JButton     cleanupNow;

  
	public LoggingAndDebuggingTab() {
		
		// The literal title and tooltip given to the superclass are replaced right after by
		// translated text through setTitle and setTooltip.
		super("title", "tooltip", "/images/general/logging_pref.gif");	    
	    setTitle(Translator.tr_nc("Logging", new String[] {}));
	    setSubtitle(Translator.tr_nc("The toolset keeps a lot of information in logfiles. To control the amount of data that is stored on your local disk, use the following settings:", new String[] {}));
	    setTooltip(Translator.tr_nc("Logging settings", new String[] {}));		
		initUI();
	}

	private void initUI() {
	   
	   this.setLayout(new GridBagLayout());
	   this.setBorder(BorderFactory.createTitledBorder("Logging"));
	   
	   JLabel lbl = new JLabel(Translator.tr_nc("Logging level:", new String[] {}));
	   lbl.setVerticalAlignment(JLabel.TOP);	   
	   
	   // Keys 0 to 4 match the slider's minimum and maximum set below, so each position shows its
	   // level name; for example, value 2 shows Warning.
	   Dictionary<Integer, JComponent>  dictionary            = new Hashtable<Integer, JComponent >();
	   dictionary.put(Integer.valueOf(0), new JLabel(Translator.tr_nc("Debug", new String[] {})));
	   dictionary.put(Integer.valueOf(1), new JLabel(Translator.tr_nc("Info", new String[] {})));
	   dictionary.put(Integer.valueOf(2), new JLabel(Translator.tr_nc("Warning", new String[] {})));
	   dictionary.put(Integer.valueOf(3), new JLabel(Translator.tr_nc("Error", new String[] {})));
	   dictionary.put(Integer.valueOf(4), new JLabel(Translator.tr_nc("Fatal", new String[] {})));       
	   logLevelSlider = new JSlider(SwingConstants.HORIZONTAL);
	   logLevelSlider.setLabelTable(dictionary);
	   logLevelSlider.setPaintLabels(true);
	   logLevelSlider.setPaintTicks(true);
	   logLevelSlider.setMinimum(0);
	   logLevelSlider.setMaximum(4);
	   logLevelSlider.setSnapToTicks(true);
	   
	   logtofileCheck = new JCheckBox(Translator.tr_nc("Logging to file", new String[]{}));
	   cleanupLogFilesCheck = new JLabel(Translator.tr_nc("Keep log files for the least", new String[]{}));
	   cleanupFreqField = new NumericValidatingTextField();
	   cleanupFreqField.setMaximumSize(new java.awt.Dimension(48,24));
	   cleanupFreqField.setMinimumSize(new java.awt.Dimension(48,24));
	   cleanupFreqField.setPreferredSize(new java.awt.Dimension(48,24));
	   // The days field is given a range of 0 to 365.
	   cleanupFreqField.setMinValue(0);
	   cleanupFreqField.setMaxValue(365);
	   cleanupFreqField.setHorizontalAlignment(JTextField.CENTER);
	   
	   cleanupDaysSuf = new JLabel(Translator.tr_nc("days", new String[]{}));
	   cleanupNow = new JButton(Translator.tr_nc("Clear all", new String[]{}));
	   // Passes 0 straight to Logger.cleanupLogFiles, so the number in the days field plays no
	   // part in this button.
	   cleanupNow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               Logger.cleanupLogFiles(0);
            }	      
	   });
	   
	   // Rows start at 1 because each new row is taken with ++row. The slider spans columns 1 to
	   // 3. The days label takes the spare width through weightx 1.0, which pushes the button in
	   // column 3 to the right edge.
	   int row = 0;

	   this.add(lbl, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
	   
	   this.add(logLevelSlider, new GridBagConstraints(1, row, 3, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	   
	   this.add(cleanupLogFilesCheck, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));

	   this.add(cleanupFreqField, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
	   
	   this.add(cleanupDaysSuf, new GridBagConstraints(2, row, 1, 1, 1.0, 1.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
	   
	   this.add(cleanupNow, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
	   
	   this.add(logtofileCheck, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
	    
	   // Must stay last, since it writes into the controls created above.
	   this.refreshUI();
	}
	
	public void refreshUI() {
	   logtofileCheck.setSelected(SettingsManager.isLogToFileEnabled());
	   cleanupFreqField.setValue(SettingsManager.getLogFileCleanupFreq());
      logLevelSlider.setValue(SettingsManager.getLogLevel());
	}

	public void apply(boolean ok) throws Exception {
	   // The slider only takes values 0 to 4, so the narrowing cast to byte leaves the value
	   // unchanged.
	   byte level = (byte)logLevelSlider.getValue();
      SettingsManager.setLogLevel(level);
      Logger.setLogLevel(level);

      boolean log = logtofileCheck.isSelected();
      SettingsManager.setLogToFileEnabled(log);
      Logger.setLoggingToFileEnabled(log);
	   
	   // The days field is read once for the stored setting and once for Logger, so both get the
	   // same count.
	   SettingsManager.setLogFileCleanupFreq(cleanupFreqField.getValueAsInt());
	   Logger.setNumberOfDaysToKeepLogFiles(cleanupFreqField.getValueAsInt());
	   

	}

	public boolean showHeaderPanel() {
		return true;
	}

}
