/*
 * Undoable edit wrapping one data object change event: undo rolls the change back and redo commits
 * it again on the event's own data object, each logged before and after. Once either step returns
 * normally the event is marked not undoable; if commit or rollback throws, the closing log and
 * that marking are skipped.
 */
package com.ralletor.toolset.core.undo;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.undo.AFWUndoableEdit;
import com.ralletor.toolset.core.data.DataObjectChangeEvent;

public class DataObjectUndoableEdit extends AFWUndoableEdit
{

  /** logger */
  private Logger                logger = Logger
                                           .getInstanceFor(this.getClass());

  /** data object change event */
  private DataObjectChangeEvent event;

  /**
   * Creates an instance of this class.
   * 
   * @param event
   *          data object change event
   */
  public DataObjectUndoableEdit(DataObjectChangeEvent event) {
    // An empty presentation name is passed on to the base edit.
    this("", event);
  }

  /**
   * Creates an instance of this class.
   * 
   * @param event
   *          data object change event
   * @param presentationName
   *          name
   */
  public DataObjectUndoableEdit(String presentationName,
                                DataObjectChangeEvent event) {
    super(presentationName);
    this.event = event;
  }

  @Override
  protected void performRedo() throws Exception
  {
    logger.debug("%%%% REDO " + event.toString());

    event.getDataObject().commit(event);

    logger.debug("%%%% REDO OK");
    event.setUndoable(false);
  }

  @Override
  protected void performUndo() throws Exception
  {
    logger.debug("%%%% UNDO " + event.toString());

    event.getDataObject().rollback(event);

    logger.debug("%%%% UNDO OK");
    event.setUndoable(false);
  }

  @Override
  public String toString()
  {
    // Reports the base edit's current undo and redo state along with the wrapped event.
    StringBuffer sb = new StringBuffer();
    sb.append("DataObjectUndoableEdit: presentationName='");
    sb.append(getPresentationName());
    sb.append("', canUndo=");
    sb.append(canUndo());
    sb.append(", canRedo=");
    sb.append(canRedo());
    sb.append(", ");
    sb.append(event.toString());
    return sb.toString();
  }

}
