/*
 * Only the currently selected chooser component receives refreshFromHardware and refreshUI. Other
 * components, or a selected one that is not a RefreshablePanel, get neither call.
 */
package com.ralletor.toolset.core.refreshmngr;

import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

/**
 * A {@link CategoryChooser} that forwards refresh calls to the selected
 * component when that component is a {@link RefreshablePanel}.
 */
public class RefreshableCategoryChooser extends CategoryChooser implements RefreshablePanel {

	private static final long serialVersionUID = 5645924674637006712L;

	/**
	 * With no selection, getSelectedComponent yields null and the call does nothing.
	 */
	public void refreshFromHardware() {
		CategoryChooserComponent comp = getSelectedComponent();
		if (comp != null && comp instanceof RefreshablePanel) {
			RefreshablePanel refrComp = (RefreshablePanel) comp;
			refrComp.refreshFromHardware();
		}
	}

	public void refreshUI() {
		CategoryChooserComponent comp = getSelectedComponent();
		if (comp != null && comp instanceof RefreshablePanel) {
			RefreshablePanel refrComp = (RefreshablePanel) comp;
			refrComp.refreshUI();
		}
	}
}
