package com.ralletor.toolset.core.data;

import com.ralletor.toolset.core.data.ui.DataObjectPanel;

/**
 * VIEW_EDIT and VIEW_READONLY are the viewMode values passed to createUI. A null result means no
 * UI.
 */
public interface Visualizable
{
    public static final int VIEW_EDIT = 0;
    public static final int VIEW_READONLY = 1;

    /**
     * @param viewMode
     *            one of the VIEW_XXX contants
     *
     * @return a DataObjectPanel instance or null if visualisation not possible
     */
    DataObjectPanel createUI(int viewMode);
}
