/*
 * Filters a file chooser to directories, so the user can move through folders, and to files named
 * exactly projectiontoolset.workspace, compared with case-sensitive equals.
 */
package com.ralletor.toolset.core.ui.settings;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class WorkspaceFileFilter extends FileFilter {

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		return isWorkspaceFile(f);
	}

	public String getDescription() {
		return "Projection Toolset Workspace";
	}

	private boolean isWorkspaceFile(File f) {
		return f.isFile() && "projectiontoolset.workspace".equals(f.getName());
	}

}
