package com.ralletor.toolset.example.projector;

import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DefaultDeviceDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The example projector: a device of type {@value #TYPE}, saved as a core "device" element. It is
 * its own snapshooter: a snapshot holds its brightness and contrast, read from the projector.
 */
public class ProjectorDevice extends AbstractDeviceDataObject implements Snapshooter {

	private static final long serialVersionUID = 1L;

	/** the device type, the device.id of the plugin's extensions */
	public static final String TYPE = "EXAMPLE_PROJECTOR";
	public static final String BRIGHTNESS = "brightness";
	public static final String CONTRAST = "contrast";
	/** the settings a snapshot holds */
	static final String[] SNAPSHOT_SETTINGS = { BRIGHTNESS, CONTRAST };

	public ProjectorDevice() {
		super(DefaultDeviceDataObject.TAGNAME);
	}

	@Override
	public boolean isTypeSupported(String type) {
		return TYPE.equals(type);
	}

	@Override
	public String getShooterID() {
		return getUID();
	}

	@Override
	public String getParentShooterID() {
		return null;
	}

	@Override
	public String getSelectionLabel(SnapshotLevel snapshotLevel) {
		return getName();
	}

	@Override
	public boolean isSelectedForLevel(SnapshotLevel snapshotLevel) {
		String level = snapshotLevel.getAttributeValue();
		return SnapshotLevel.LEVEL_ALL.equals(level) || SnapshotLevel.LEVEL_PROJECTOR.equals(level);
	}

	/** Reads the settings from the projector; a setting it does not know is left out. */
	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel snapshotLevel) {
		try {
			ApplyFactory.getInstance().retrieve(this);
		} catch (Exception e) {
			getLogger().warning("Snapshot of " + getName() + " uses the last known values: " + e.getMessage());
		}
		List<SnapshotSetting> list = new ArrayList<SnapshotSetting>();
		for (String key : SNAPSHOT_SETTINGS) {
			if (getSetting(key) != null)
				list.add(new SnapshotSetting(key, getSetting(key), key + " " + getSetting(key)));
		}
		return list;
	}

	/** Writes each setting to the projector, also when the device already holds that value. */
	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel snapshotLevel) throws Exception {
		setForceApply(true);
		try {
			for (SnapshotSetting s : settings)
				applySetting(s.getID(), s.getValue());
		} finally {
			setForceApply(false);
		}
	}
}
