/*
 * Workspace tree node that wraps one Configuration and is labeled with its name, or "Unknown" when
 * the configuration is null. Double-clicking and the popup's Open item both go through
 * activateConfiguration, which activates the configuration in the active workspace and shows any
 * failure in an error dialog. The popup applies Delete to every selected configuration node, while
 * Properties applies only to the clicked one.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualPopupMenu;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.action.configmngt.DeleteConfigAction;
import com.ralletor.toolset.core.action.configmngt.ShowConfPropertiesAction;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

public class ConfigurationTreeNode extends WorkspaceTreeNode {
	
	private static final long serialVersionUID = -8499123095247156740L;

	public ConfigurationTreeNode(Configuration conf) {
		super(conf != null ? conf.getName() : "Unknown", conf);
	}
	
	@Override
	public void showPropertiesDialog() {
		// Runs the properties action directly with a synthetic event whose source is this node,
		// rather than through a menu or button.
		new ShowConfPropertiesAction(getConfiguration()).actionPerformed(new ActionEvent(this, 0, "showProperties"));
	}
	
	@Override
	public MultiLingualPopupMenu getPopupMenu(WorkspaceTreeNode selectedNode, WorkspaceTreeNode[] selectedNodes) {
		return new ConfigNodePopupMenu(selectedNode, selectedNodes);
	}
	
	public Configuration getConfiguration() {
		return (Configuration)getObject();
	}

	@Override
	public void onDoubleClick() {
		activateConfiguration();
	}

	/**
	 * Activates the configuration stored in this node in the active workspace.
	 */
	private void activateConfiguration() {
		Configuration config = (Configuration)getObject();
		// A node holding no configuration does nothing on activation.
		if (config != null) {
			Workspace workspace = WorkspaceManager.getInstance().getActiveWorkspace();
			try {
				workspace.activateConfiguration(config, false);
			} 
			catch (Exception e) {
				// Any exception from activation is reported to the user in an error dialog and not
				// rethrown, so a failed open leaves the tree usable.
				MessageDialog.showErrorDialog(e.getMessage(), e);
			}
		}
	}	

	/**
	 * Collects the configurations of the selected nodes that are ConfigurationTreeNodes and skips
	 * every other node type. This node is included unless excludeThis is true, and a null array
	 * gives an empty result. Example: selection [this, otherConfigNode, folderNode] with
	 * excludeThis true gives just otherConfigNode's configuration.
	 */
	protected Configuration[] getSelectedConfigurations(WorkspaceTreeNode [] selectedNodes, boolean excludeThis) {
		List<Configuration> arr = new ArrayList<Configuration>();
		ConfigurationTreeNode node;
		for(int i=0;selectedNodes!=null && i<selectedNodes.length;i++) {
			if(selectedNodes[i] instanceof ConfigurationTreeNode) {
				node = (ConfigurationTreeNode)selectedNodes[i];
				if(node!=this || node==this && !excludeThis) {
					arr.add(node.getConfiguration());
				}
			}
		}
		Configuration [] configs = new Configuration[arr.size()];
		// Passing an array sized exactly to the list lets toArray fill it in place.
		configs = (Configuration[])arr.toArray(configs);
		return configs;
	}

	/**
	 * Inner, not static, so getConfiguration and activateConfiguration in the menu act on the
	 * enclosing node that was clicked.
	 */
	class ConfigNodePopupMenu extends MultiLingualPopupMenu {

		private WorkspaceTreeNode[] selectedNodes;
		
		ConfigNodePopupMenu(WorkspaceTreeNode selectedNode, WorkspaceTreeNode[] selectedNodes) {
			this.selectedNodes = selectedNodes;
			initUI();
		}
		
		private void initUI() {
			Configuration config = getConfiguration(); // the clicked configuration (single)
			// all configurations that are selected
			Configuration[] allSelected = getSelectedConfigurations(selectedNodes, false); 
			JMenuItem mi;

			mi = new JMenuItem( Translator.tr_nc("Open") );
			mi.setToolTipText( Translator.tr_nc("Open configuration") );
			mi.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					activateConfiguration();
				}
			});
			add(mi);
			addSeparator();

			// Delete receives every selected configuration, including this one, because
			// excludeThis is false above.
			add( new DeleteConfigAction(allSelected, true) );

			addSeparator();
	
			// Properties is built for the clicked configuration only, even when several nodes are
			// selected.
			add(new ShowConfPropertiesAction(config));
		}
	}
}
