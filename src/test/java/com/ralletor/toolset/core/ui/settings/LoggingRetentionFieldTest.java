package com.ralletor.toolset.core.ui.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.settings.SettingsManager;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.Component;
import java.awt.Container;

import org.junit.jupiter.api.Test;

/** The Logging tab's retention field (0 to 365 days) refuses what is typed outside its range. */
class LoggingRetentionFieldTest {

	@Test
	void keysThatLeaveTheRangeAreRefused() throws Exception {
		ProgramFixture.start();
		int kept = ProgramFixture.onEdt(() -> {
			LoggingAndDebuggingTab tab = new LoggingAndDebuggingTab();
			NumericValidatingTextField field = find(tab);
			field.selectAll();
			for (String key : new String[] { "-", "4", "0", "0", "x" }) {
				field.replaceSelection(key); // as a typed key does
			}
			assertEquals("40", field.getText());
			tab.apply(true);
			return SettingsManager.getLogFileCleanupFreq();
		});
		assertEquals(40, kept);
	}

	private static NumericValidatingTextField find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof NumericValidatingTextField) {
				return (NumericValidatingTextField) child;
			}
			NumericValidatingTextField f = child instanceof Container ? find((Container) child) : null;
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
