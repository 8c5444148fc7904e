package com.ralletor.toolset.core.undo;

import com.ralletor.afw.undo.ComposedAFWUndoableEdit;
import com.ralletor.toolset.core.data.DataObjectChangeEvent;
import com.ralletor.toolset.core.data.DataObjectTransaction;

import java.util.List;

/**
 * Composite edit holding one DataObjectUndoableEdit for each undoable event of a transaction, in
 * the transaction's event order.
 */
public class TransactionUndoableEdit extends ComposedAFWUndoableEdit
{

  /**
   * Creates an instance of this class.
   * 
   * @param presentationName
   *          name
   */
  public TransactionUndoableEdit(String presentationName) {
    // With no transaction the composite starts empty.
    this(presentationName, null);
  }

  /**
   * Creates an instance of this class.
   * 
   * @param transaction
   *          composed transaction to be converted
   */
  public TransactionUndoableEdit(DataObjectTransaction transaction) {
    this("", transaction);
  }

  /**
   * Creates an instance of this class.
   * 
   * @param presentationName
   *          name
   * @param transaction
   *          composed transaction to be converted
   */
  public TransactionUndoableEdit(String presentationName,
                                 DataObjectTransaction transaction) {
    super(presentationName);
    if (transaction != null) {
      List<DataObjectChangeEvent> all = transaction.getEvents();
      // for all events, create specific AFWUndoableEdit implementation...
      for (DataObjectChangeEvent event: all) {
        // Events already marked not undoable, including ones undone or redone before, are skipped.
        if (event.isUndoable()) {
          this.add(new DataObjectUndoableEdit(event));
        }
      }
    }
  }

}
