/*
 * Shows the toolset access level in a settings tab. On Windows it uses an AccessLevelPanel, and on
 * other hosts it shows a red bold notice instead. Refreshing reads the dongle through
 * AccessLevelCheck and hands the result to the panel. simulateDongleRead builds a result by hand
 * and passes it on the same way. Every update first checks that the panel exists, so on hosts
 * other than Windows both paths do nothing.
 */
package com.ralletor.toolset.core.ui.settings;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.properties.PropertiesTabPane;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.access.AccessLevelCheck;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.ui.access.AccessLevelPanel;
import com.ralletor.toolset.core.ui.access.DongleSimulator;
import com.ralletor.util.lang.HostInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class AccessLevelPropertiesTabPane extends PropertiesTabPane implements DongleSimulator {

	private static final long serialVersionUID = -5126440355898619315L;
	private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class); 

	/**
	 * Stays null on hosts other than Windows, and readDongle and synchroniseUI test for that
	 * before touching it.
	 */
	private AccessLevelPanel accessLevelPanel;
	
	public AccessLevelPropertiesTabPane() {
		super(translationCore.translate("Access level"), translationCore.translate("View and change your access level to the toolset."), "/images/access/keys_48x48.png");
		
		initUI();
	}

	private void initUI() {
				
		setLayout(new BorderLayout());
		
		if(HostInfo.isWindowsOS()) {
			
			// The panel receives this tab as its DongleSimulator.
			accessLevelPanel = new AccessLevelPanel(this);
			
			add(accessLevelPanel, BorderLayout.CENTER);
		}
		else {
			JLabel jLabel = new JLabel(translationCore.translate("Access Level not supported by this OS. This is only supported on the Windows platform."));
			jLabel.setForeground(Color.red);
			Font f = jLabel.getFont().deriveFont(Font.BOLD);
			jLabel.setFont(f);
			
			add(jLabel, BorderLayout.CENTER);
		}
		
		setSubtitle(translationCore.translate("Some actions and functions of the service module are restricted to certain access levels. In this panel you can check the access level and read information from a dongle, if you have one."));
	}

	public void apply(boolean ok) throws Exception {
		//empty method stub
	}

	/**
	 * Each refresh runs a real dongle check instead of reusing an earlier result.
	 */
	public void refreshUI() {
		readDongle();
	}

	public boolean showHeaderPanel() {
		return true;
	}
	
	public void readDongle() {
				
		if(accessLevelPanel != null) {
	
			AccessLevelDAO accessLevelDAO = AccessLevelCheck.checkDongle();
	
			//update ui
			synchroniseUI(accessLevelDAO);
			
			accessLevelPanel.synchroniseUI(accessLevelDAO);
		}
	}

	/**
	 * With dongleIsOK false the given userLevel is ignored, and the level is forced to UNKNOWN
	 * with status 0. With true the given level is kept and the status is 1.
	 */
	public void simulateDongleRead(boolean dongleIsOK, AccessLevelDAO.UserLevel userLevel) {
		
		AccessLevelDAO accessLevelDAO = new AccessLevelDAO();
		
		if(dongleIsOK) {
			accessLevelDAO.setUserLevel(userLevel);
			accessLevelDAO.setDongleStatus(1);
			accessLevelDAO.setAccessRemark("Dongle is present");
		}
		else {
			accessLevelDAO.setUserLevel(AccessLevelDAO.UserLevel.UNKNOWN);
			accessLevelDAO.setDongleStatus(0);
			accessLevelDAO.setAccessRemark("Dongle is not present");			
		}
		synchroniseUI(accessLevelDAO);
	}

	private void synchroniseUI(AccessLevelDAO accessLevelDAO) {
		
		if(accessLevelPanel != null) {
		
			accessLevelPanel.synchroniseUI(accessLevelDAO);
		}
	}
}
