package com.ralletor.toolset.example.projector;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.apply.AbstractApplicator;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.data.AbstractDataObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the example projector for the ApplyFactory: the level "brightness" or "contrast" writes
 * that setting (20 nn value), "dao.refresh" reads the status (67) and both settings (21 nn), and
 * "dao.refresh.standby" reads the status only. Values are one byte, 0 to 100.
 */
public class ProjectorApplicator extends AbstractApplicator {

	@Override
	public boolean isLevelSupported(String level) {
		return level.startsWith(DAO_REFRESH) || commandOf(level) != 0;
	}

	@Override
	protected boolean isDataObjectSupported(AbstractDataObject dao) {
		return dao instanceof ProjectorDevice;
	}

	@Override
	protected Object doApply(String level) throws ConnectionException, ReadTimeoutException, CommandNACKException, ApplyException {
		ProjectorDevice device = (ProjectorDevice) getDataObject();
		Abstract_Barco_LCDDLP_Connector c = (Abstract_Barco_LCDDLP_Connector) device.getConnector();
		int address = device.getCommunicationDAO().getAddress();
		if (!level.startsWith(DAO_REFRESH)) {
			c.writeData(address, new int[] { 0x20, commandOf(level) }, new int[] { device.getSettingAsInt(level) });
			return null;
		}
		// read values are stored without change events: they are what the projector holds
		Map<String, String> read = new HashMap<String, String>();
		int[] status = c.readData(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_STATUS);
		read.put(ProjectorDevice.SETTING_STANDBY, Boolean.toString((status[0] & 0x01) == 0));
		if (level.equals(DAO_REFRESH)) {
			for (String key : ProjectorDevice.SNAPSHOT_SETTINGS) {
				try {
					read.put(key, Integer.toString(c.readData(address, new int[] { 0x21, commandOf(key) })[0]));
				} catch (CommandNACKException e) {
					// the projector has no value for it yet
				}
			}
		}
		device.setSettingsFrom(read);
		return null;
	}

	@Override
	protected void assignValues(String level) {
	}

	/** @return the setting number of 21 nn / 20 nn, 0 for another level */
	private static int commandOf(String level) {
		return ProjectorDevice.BRIGHTNESS.equals(level) ? 0x02 : ProjectorDevice.CONTRAST.equals(level) ? 0x01 : 0;
	}
}
