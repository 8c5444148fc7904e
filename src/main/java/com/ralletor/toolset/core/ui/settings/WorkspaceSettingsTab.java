/*
 * Provides a settings tab where the user picks or types a workspace file path and, on apply, opens
 * or creates that workspace and makes it active. refreshUI fills the editable combo box from the
 * workspace manager's list and selects the active workspace. The browse button writes a path
 * chosen in a shared file chooser into the combo box, and apply reads whatever text the combo box
 * then holds. The file chooser is a static field built later on the Swing event thread, so the
 * browse handler waits for it before use.
 */
package com.ralletor.toolset.core.ui.settings;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualButton;
import com.ralletor.baseapp.properties.PropertiesTabPane;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceException;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class WorkspaceSettingsTab extends PropertiesTabPane {

	/* ================================================================================================================= */

	/**
	 * serializable version id
	 */
	private static final long							serialVersionUID	= -7731931451429146339L;
	/**
	 * class logger
	 */
	private static final Logger							logger				= Logger.getInstanceFor( WorkspaceSettingsTab.class );

	/* ================================================================================================================= */

	private JComboBox									workspaceSelection;
	/**
	 * Opens the file chooser; the chosen path is only written into the combo box, never applied
	 * directly.
	 */
	private JButton										browseButton;

	/* ================================================================================================================= */

	private static JFileChooser                         chooser;

	static {
		// The chooser is shared by every instance and is built from the event queue, so it can
		// still be null right after class loading; doBrowseSelected polls for it.
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				chooser = new JFileChooser();
				chooser.addChoosableFileFilter( new WorkspaceFileFilter() );
				// Files only at first; doBrowseSelected widens this to files and directories
				// before each dialog, and that setting then stays on the shared chooser.
				chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
			}
		} );
	}

	/* ================================================================================================================= */

	public WorkspaceSettingsTab() {
		// The superclass gets placeholder title and tooltip strings, which are overwritten with
		// translated text just below; the icon is a classpath resource path.
		super( "title", "tooltip", "/images/general/workspace_pref.gif" );

		/* init ui */
		this.workspaceSelection = new JComboBox();
		this.browseButton = MultiLingualButton.createButton( "..." );

		/* set translated properties */
		setTitle( Translator.tr_nc( "workspace.title" ) );
		setSubtitle( Translator.tr_nc( "workspace.subtitle" ) );
		setTooltip( Translator.tr_nc( "workspace.settings" ) );

		/* init settings tab */
		initUI();
	}

	/* ================================================================================================================= */

	@Override
	public void refreshUI() {
		/* reload workspace drop down */
		this.workspaceSelection.removeAllItems();
		// Items are the workspaces' file names, the same strings that apply later turns back into
		// File paths.
		for (Workspace ws : WorkspaceManager.getInstance().getAll()) {
			this.workspaceSelection.addItem( ws.getFilename() );
		}

		/* select active workspace */
		Workspace active = WorkspaceManager.getInstance().getActiveWorkspace();
		// With no active workspace the first listed workspace, if any, stays selected, because
		// adding to an empty combo box selects that first item.
		if (active != null) {
			this.workspaceSelection.setSelectedItem( active.getFilename() );
		}
	}

	/* ================================================================================================================= */

	@Override
	public void apply( boolean ok ) throws Exception {
		/* load workspace */
		String path = (String) this.workspaceSelection.getSelectedItem();
		// Null or blank text means no change: nothing is loaded, nothing is switched and no
		// exception is thrown.
		if ((path != null) && (path.trim().length() != 0)) {
			File file = new File( path );
			Workspace workspace = null;
			// An existing path is loaded and a missing one is created there, so typing a new file
			// name into the editable combo box creates a fresh workspace.
			if (file.exists()) {
				/* open workspace */
				path = file.getAbsolutePath();
				try {
					/* open workspace */
					workspace = WorkspaceManager.getInstance().loadWorkspace( path, true );
					logger.debug( "Workspace loaded from " + path );
				} catch (WorkspaceException e) {
					logger.error( "Error loading workspace.", e );
					// The caller gets a translated message with the original failure as its cause,
					// after the failure has been logged.
					throw new Exception( Translator.tr_nc( "Failed to open the workspace." ), e );
				}
			} else {
				/* create workspace */
				try {
					// Creation failures of any exception type, not only WorkspaceException, are
					// wrapped the same way.
					workspace = WorkspaceManager.getInstance().createWorkspace( path, false );
					logger.debug( "Created new workspace on path: " + path );
				} catch (Exception e) {
					logger.error( "Failed to create new workspace on " + path, e );
					throw new Exception( Translator.tr_nc( "Failed to create the workspace." ), e );
				}
			}

			/* Make this workspace the active workspace */
			if (workspace != null) {
				// The project load directory stored after switching is the chooser's current
				// directory, wherever the user last browsed, not necessarily the workspace's
				// folder; a failure here or while switching is reported as an activation failure.
				try {
					/* switch to workspace here */
					WorkspaceManager.getInstance().switchToWorkspace( workspace );

					/* store default path for load projects */
					Settings.getInstance().setSetting( "core.default.path.load.projects",
							WorkspaceSettingsTab.chooser.getCurrentDirectory().getAbsolutePath() );
					logger.debug( "Activated workspace " + path );
				} catch (Exception e) {
					logger.error( "Failed to switch to workspace " + workspace.getFilename(), e );
					throw new Exception( Translator.tr_nc( "Failed to activate the workspace." ), e );
				}
			}
		}
	}

	/* ================================================================================================================= */

	private void initUI() {
		// Three columns in one row: label, combo box taking all extra width (weightx 1.0), and
		// browse button.
		this.setLayout( new GridBagLayout() );
		this.setBorder( BorderFactory.createTitledBorder( "Workspace" ) );

		/* label */
		int row = 0;
		JLabel label = new JLabel( Translator.tr_nc( "Select workspace" ) );

		/* add widgets */
		this.workspaceSelection.setEditable( true );
		this.browseButton.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				doBrowseSelected();
			}
		} );

		/* initialize dialog components */
		row++;
		// row is 1 here because it is incremented before the widgets are added; GridBagLayout
		// gives the empty row 0 no height, so the layout looks the same.
		this.add( label, new GridBagConstraints( 0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets( 0, 10, 10, 5 ), 0, 0 ) );
		this.add( this.workspaceSelection, new GridBagConstraints( 1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 10, 5 ), 0, 0 ) );
		this.add( this.browseButton, new GridBagConstraints( 2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets( 0, 0, 10, 10 ), 0, 0 ) );
	}

	/* ================================================================================================================= */

	private void doBrowseSelected() {
		/* wait maximum to have the file chooser initialized */
		long begin = System.currentTimeMillis();
		// Polls every 500 ms for at most 10000 ms, about 20 checks, while the static initializer's
		// runnable is pending; an interrupt is swallowed and the loop simply checks again.
		while ((WorkspaceSettingsTab.chooser == null) && (System.currentTimeMillis() < begin + 10000L)) {
			try {
				Thread.sleep( 500 );
			} catch (Exception ex) {}
		}

		/* browse for selecting file. */
		String selFile = (String) this.workspaceSelection.getSelectedItem();
		File f = null;
		// With an empty combo box the chooser starts at the working directory.
		if (selFile != null) {
			f = new File( selFile );
		} else {
			f = new File( "." );
		}
		WorkspaceSettingsTab.chooser.setSelectedFile( f );
		WorkspaceSettingsTab.chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );

		/* open the file chooser */
		int fileReturnCode = WorkspaceSettingsTab.chooser.showOpenDialog( Framework.getParentFrame() );
		if (fileReturnCode == JFileChooser.APPROVE_OPTION) {
			File file = WorkspaceSettingsTab.chooser.getSelectedFile();
			// A cancelled dialog or null selection leaves the combo box untouched; nothing is
			// loaded until apply.
			if (file != null) {

				/* get selected path */
				String filepath = file.getAbsolutePath();
				// A chosen folder becomes a fixed file name inside it, e.g. picking /home/ws
				// yields /home/ws + separator + projectiontoolset.workspace.
				if (file.isDirectory()) {
					filepath = filepath + File.separator + "projectiontoolset.workspace";
				}

				/* store selected workspace */
				this.workspaceSelection.setSelectedItem( filepath );
			}
		}
	}

	/* ================================================================================================================= */

	@Override
	public boolean showHeaderPanel() {
		return true;
	}
}
