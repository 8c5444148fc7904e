/*
 * A modal dialog for editing a graph's UI settings, which either keeps the result or rolls it
 * back. On construction it takes a snapshot of the graph's current settings and gives the
 * background tab a separate clone to work on. On OK the active workspace configuration is saved.
 * On any other button the snapshot is put back onto the graph and the graph is redrawn. The dialog
 * closes in both cases.
 */
package com.ralletor.toolset.core.ui.desktop;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.toolset.core.configgraph.ConfigGraph;
import com.ralletor.toolset.core.configgraph.GraphUISettings;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.ui.GraphBackgroundTabPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JTabbedPane;

public class GraphPropertiesDialog extends CustomizableButtonDialog
{
	private static final long serialVersionUID = 7677836157728959516L;
	
	private ConfigGraph graph;
	private GraphBackgroundTabPanel backgroundTab;
	/**
	 * Snapshot taken before the tab exists; it is what a non-OK button restores onto the graph.
	 */
	private GraphUISettings initialGraphUISettings;
	
	public GraphPropertiesDialog(ConfigGraph graph)
	{
		super(Framework.getParentFrame(), Translator.tr_nc("Graph properties"), true);
		
		this.graph = graph;
		
		// OK and Cancel buttons
		setButtons(9);
		
		initUI();
		
		packTo(new Dimension(400, 300));
		setResizable(false);
	}
	
	private void initUI()
	{
		initialGraphUISettings = (GraphUISettings)graph.getGraphUISettings().clone(true);
		
		// The tab gets its own clone rather than the snapshot itself, so the snapshot object is
		// never handed to the tab.
		GraphUISettings settings = (GraphUISettings)initialGraphUISettings.clone(true);
		
		backgroundTab = new GraphBackgroundTabPanel(settings, this);
		
		JTabbedPane tp = new JTabbedPane();
		tp.add(Translator.tr_nc("Background"), backgroundTab);
		
		Container pane = getContentPane();
		pane.add(tp, BorderLayout.CENTER);
	}

	@Override
	protected void onButtonPressed(int button)
	{
		// Anything other than OK restores the initial settings
		if(button != 1)
		{
			graph.setGraphUISettings(initialGraphUISettings);
			// Invalidate and repaint so the graph redraws at once with the restored settings.
			graph.invalidate();
			graph.repaint();
			
		}
		else
		{
			if(WorkspaceManager.getInstance().getActiveConfiguration() != null)
			{
				try
				{
					// A failed save is only logged, and the dialog still closes.
					WorkspaceManager.getInstance().getActiveConfiguration().save();
				}
				catch(Exception e)
				{
					getLogger().error("Could not save.", e);
					
				}
				
			}
			
		}
		
		closeDialog();
	}

	@Override
	protected void onKeyPressed(int key)
	{
		//
		//	No keys handled at the moment
		//
	}

	public ConfigGraph getGraph()
	{
		return graph;
	}

}
