/*
 * Checks the data object transaction manager on a group of the active configuration. Setters
 * called between begin and commit are held back until commit, then undone and redone together as
 * one edit. A rollback applies nothing and adds nothing to the undo history.
 */
package com.ralletor.toolset.core.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralletor.afw.undo.UndoRedoManager;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** Changes made inside a transaction: deferred, committed together, undone as one edit. */
class DataObjectTransactionManagerTest {

	@Test
	void twoChangesInATransactionAreUndoneAsOne() throws Exception {
		ProgramFixture.start();
		Configuration config = ProgramFixture.activeConfiguration("Hall", "Hall");
		GroupDataObject group = config.getBean().createGroup("Stage");
		group.setColor(Color.RED);
		// The name and red colour set before this call are not recorded as edits, which is why
		// nothing is left to undo after the transaction's single edit is undone.
		group.markChangesUndoable();
		DataObjectTransactionManager tm = DataObjectTransactionManager.getInstance();
		UndoRedoManager undo = UndoRedoManager.getActiveManager();

		tm.begin();
		group.setName("Balcony");
		group.setColor(Color.BLUE);
		// Inside the open transaction the getter still returns the old value.
		assertEquals("Stage", group.getName(), "enlisted, not made yet");
		tm.commit();
		assertEquals("Balcony", group.getName());
		assertEquals(Color.BLUE, group.getColor());

		undo.undo();
		assertEquals("Stage", group.getName());
		assertEquals(Color.RED, group.getColor());
		assertFalse(undo.canUndo(), "one edit for the whole transaction");
		undo.redo();
		assertEquals("Balcony", group.getName());
		assertEquals(Color.BLUE, group.getColor());

		// a rolled back transaction changes nothing and records nothing
		tm.begin();
		group.setName("Pit");
		tm.rollback();
		assertEquals("Balcony", group.getName());
		// No transaction is left open after the rollback.
		assertNull(tm.getTransaction());
		// The group is at "Balcony" after the redo, so undoing the committed transaction's edit
		// returns it to "Stage"; the rolled-back rename left no edit of its own.
		undo.undo();
		assertEquals("Stage", group.getName(), "the transaction's edit is still the last one");
	}
}
