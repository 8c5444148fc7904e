/*
 * Checks that renaming a group between markChangesUndoable and unmarkChangesUndoable gives the
 * active undo manager one edit, which undo reverts and redo reapplies, and that the undo marks the
 * configuration as changed.
 */
package com.ralletor.toolset.core.undo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.afw.undo.UndoRedoManager;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

import org.junit.jupiter.api.Test;

/** An undoable attribute change of a configuration's data object, undone and redone. */
class DataObjectUndoableEditTest {

	@Test
	void anAttributeChangeIsUndoneAndRedoneAndMarksTheConfigurationChanged() throws Exception {
		ProgramFixture.start();
		Configuration config = ProgramFixture.activeConfiguration("Hall", "Hall");
		GroupDataObject group = config.getBean().createGroup("Stage");
		UndoRedoManager undo = UndoRedoManager.getActiveManager();
		assertFalse(undo.canUndo(), "creating and loading records nothing");

		// The rename is bracketed by mark and unmark so that it is recorded as an undoable edit.
		group.markChangesUndoable();
		group.setName("Balcony");
		group.unmarkChangesUndoable();

		// Saving comes before the undo so that the later hasChanged check concerns the undo rather
		// than the rename.
		config.save();
		undo.undo();
		assertEquals("Stage", group.getName());
		assertTrue(config.hasChanged(), "the undone change reaches the configuration");
		undo.redo();
		assertEquals("Balcony", group.getName());
	}
}
