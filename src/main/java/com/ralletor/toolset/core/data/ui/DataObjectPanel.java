package com.ralletor.toolset.core.data.ui;

import com.ralletor.toolset.core.data.Validatable;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import javax.swing.JPanel;

/**
 * This class defines the minimum functionality a "DataObjectPanel" needs to suffice.
 */
public class DataObjectPanel extends JPanel implements Validatable, CleanablePanel {

  private static final long serialVersionUID = -4288615677795010614L;

  public static final int EDIT_VIEW       = 0;
  public static final int READ_ONLY_VIEW  = 1;

  protected int view;

  /**
   * This constructor creates a "DataObjectPanel" with specified mode.
   * 
   * @param view Either Edit mode (all panel fields are editable) or read-only mode (All fields are shown but not editable).
   */
  public DataObjectPanel(int view) {
    // Only EDIT_VIEW (0) and READ_ONLY_VIEW (1) are accepted; any other value aborts construction.
    if (view == EDIT_VIEW || view == READ_ONLY_VIEW) {
      this.view = view;
    } else {
      throw new IllegalStateException("Given view is not supported.");
    }
    // Not opaque, so the panel paints no background and the container behind it shows through.
    this.setOpaque(false);
  }

  protected int getView() {
    return view;
  }

  /**
   * This method checks if the current received data is valid<br>
   * <b>Derived classes might override</b>
   * 
   * @throws ValidationException If panel data is invalid.
   */
  @Override
  public void validateData() throws ValidationException {}

  /**
   * This method takes care of the clean up of this panel.<br>
   * <b>Derived classes might override</b>
   */
  @Override
  public void cleanUp() {}
}
