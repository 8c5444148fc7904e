/*
 * Checks level matching on an anonymous read/writer that supports only the level "brightness":
 * "picture.brightness" counts as read level and apply level for brightness, but not as apply level
 * for contrast.
 */
package com.ralletor.toolset.core.readwriter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.toolset.core.data.AbstractDataObject;

import org.junit.jupiter.api.Test;

/** Which settings a level reads and applies, for a read/writer that supports brightness alone. */
class AbstractReadWriterTest {

	@Test
	void aLevelNamingASupportedSettingIsReadAndApplied() {
		// The read and write methods are empty because only the level checks are called.
		AbstractReadWriter rw = new AbstractReadWriter() {
			@Override
			public void readSettings(AbstractDataObject dao, String level) {
			}

			@Override
			public void writeSettings(AbstractDataObject dao, String readFilename) {
			}

			@Override
			public boolean isLevelSupported(String setting) {
				return "brightness".equals(setting);
			}
		};
		assertTrue(rw.isReadLevelForSetting("picture.brightness", "brightness"));
		assertTrue(rw.isApplyLevelForSetting("picture.brightness", "brightness"));
		assertFalse(rw.isApplyLevelForSetting("picture.brightness", "contrast"));
	}
}
