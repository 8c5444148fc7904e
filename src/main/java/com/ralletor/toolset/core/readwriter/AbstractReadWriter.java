/*
 * Base class for objects that read settings into an AbstractDataObject and write them from it.
 * Subclasses implement the two transfer methods and isLevelSupported, and use the level helpers to
 * decide, setting by setting, whether a pass covers it. A level string names the settings in a
 * pass. A setting qualifies when its name appears in that string and the subclass supports it,
 * unless it sits in the temporarily disabled list. Failures go through logErrorMsg to the logger
 * and, when one exists, to the desktop log panel.
 */
package com.ralletor.toolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.SocketConnectorErrorTranslator;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractReadWriter {

	private Logger logger = Logger.getInstanceFor(this);


	/**
	 * Holds the names of settings that both level checks reject, whatever the level. The two
	 * mutator methods below change it only under its own lock.
	 */
	protected List<String> tempDisabledLevels = new ArrayList<String>();
	
	
	public abstract void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException,ApplyException;

	public abstract void writeSettings(AbstractDataObject dao, String readFilename) throws ExtensionInvokeException, ConnectionException,ApplyException;

	public abstract boolean isLevelSupported(String setting);

	/**
	 * A disabled setting is rejected first. "dao.refresh" covers every supported setting;
	 * otherwise the match is by substring. For example, level "gain,mute" with setting "mute"
	 * returns isLevelSupported("mute").
	 */
	protected boolean isReadLevelForSetting(String level, String setting) {
		boolean isSupported=false;
		
		if(tempDisabledLevels.contains(setting)) {
			isSupported=false;
		}
		else if(level.equals("dao.refresh")) {
			isSupported=isLevelSupported(setting);
		}
		else if(level.contains(setting)) {
			isSupported= isLevelSupported(setting);
		}
		else {
			//IGNORE THIS SETTING
			isSupported=false;
		}
		
		return isSupported;
	}
	
	/**
	 * Unlike the read check, "all" returns true without asking isLevelSupported. Any other level
	 * uses the same substring match.
	 */
	protected boolean isApplyLevelForSetting(String level, String setting) {
		if(tempDisabledLevels.contains(setting)) {
			return false;
		}
		else 	if(level.equals("all")) {
			return true;
		}
		
		if(level.contains(setting)) {
			return isLevelSupported(setting);
		}
		else {
			//IGNORE THIS SETTING
			return false;
		}
	}
	
		
	/**
	 * Passing true adds the setting to tempDisabledLevels, so both checks then return false for
	 * it. Passing false removes one occurrence.
	 */
	protected void setSettingEnabled(String setting, boolean b) {
		synchronized (tempDisabledLevels) {
			if(b) {
				tempDisabledLevels.add(setting);
			}
			else {
				tempDisabledLevels.remove(setting);
			}
		}
	}
	
	protected void clearAllDisabledSettings() {
		synchronized (tempDisabledLevels) {
			tempDisabledLevels.clear();
		}
	}

	
	protected void logConnectionError(ConnectionException e) {
		HashMap<String,Object> trans =SocketConnectorErrorTranslator.translateConnectError(null,e);
		String lbl=(String) trans.get("msg");
		logErrorMsg("Connection problem: "+lbl,e);
	}


	protected void logSettingReadError(String setting, Throwable t) {
		logErrorMsg("Error reading '"+setting+"'",t);
	}

	protected void logSettingWriteError(String setting, Throwable t) {
		logErrorMsg("Error writing '"+setting+"'",t);
	}
	
	
	
	/**
	 * A null throwable logs msg alone. Only a RuntimeException gets its stack trace logged. The
	 * cause's message is written as a separate line to both outputs.
	 */
	protected void logErrorMsg(String msg, Throwable t) {
		StringBuilder sb=new StringBuilder();
		sb.append(msg);
		if(t!=null) {
			sb.append(": ");
			sb.append(t.getMessage());
		}
		if(t instanceof RuntimeException) {
			logger.error(sb.toString(), t);
		}
		else {
			logger.error(sb.toString());
		}
		if(CoreDesktop.getInstance().getLogPanel()!=null)
			CoreDesktop.getInstance().getLogPanel().appendErrorMessage(sb.toString());
		
		if(t!=null && t.getCause()!=null) {
			sb=new StringBuilder();
			sb.append(" Cause: ");
			sb.append(t.getCause().getMessage());
			logger.error(sb.toString());
			if(CoreDesktop.getInstance().getLogPanel()!=null)
				CoreDesktop.getInstance().getLogPanel().appendErrorMessage(sb.toString());
		}
		
		
	}
	
	
	protected Logger getLogger() {
		return logger;
	}
	

}
