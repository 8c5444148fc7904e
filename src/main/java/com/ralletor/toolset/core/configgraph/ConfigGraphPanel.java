/*
 * Hosts the configuration graph inside a scroll pane and acts as the graph's action listener. The
 * graph is built by an overridable factory method, then registered to report selection changes and
 * popup requests back to this panel. Most other methods delegate selection queries and model
 * resets to the graph. refreshGraph reloads the workspace's active configuration into it. cleanUp
 * detaches the listener and drops the graph, so no graph-dependent method may be called
 * afterwards.
 */
package com.ralletor.toolset.core.configgraph;

import com.ralletor.toolset.core.action.configmngt.ShowConfPropertiesAction;
import com.ralletor.toolset.core.action.desktop.RedoGraphLayoutAction;
import com.ralletor.toolset.core.action.desktop.ShowGraphPropertiesAction;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class ConfigGraphPanel extends JPanel implements GraphComponentActionListener {
   private static final long serialVersionUID = -6594397146732504339L;
   private ConfigGraph graph;
   private JScrollPane scrollPane;
   private JPopupMenu popupMenu = null;

   public ConfigGraphPanel() {
      super();
      // Runs during construction, so an override of createConfigGraph executes before any subclass
      // field initializers have run.
      this.initUI();
   }

   protected void initUI() {
      this.setLayout(new BorderLayout());
      // The graph must exist before the scroll pane wraps it and before the listener is registered
      // on it.
      this.graph = this.createConfigGraph();
      this.scrollPane = new JScrollPane(this.graph);
      this.add(this.scrollPane, "Center");
      this.graph.addGraphComponentActionListener(this);
   }

   /**
    * Override point for subclasses that need a specialised graph; the returned instance becomes
    * the one shown and listened to.
    */
   protected ConfigGraph createConfigGraph() {
      return new ConfigGraph();
   }

   /**
    * Unregisters first so the graph cannot call back into this panel while it is being cleaned up;
    * the null check makes a second call harmless.
    */
   public void cleanUp() {
      if (this.graph != null) {
         this.graph.removeGraphComponentActionListener(this);
         this.graph.cleanUp();
         this.graph = null;
      }

      this.removeAll();
   }

   public ConfigGraph getGraph() {
      return this.graph;
   }

   public JScrollPane getGraphScrollPane() {
      return this.scrollPane;
   }

   /**
    * Synchronized on the panel so concurrent refreshes do not interleave configuration swaps and
    * repaints.
    */
   public void refreshGraph() {
      synchronized(this) {
         Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
         // Whatever configuration is currently active in the workspace replaces the graph's
         // contents, including null if the workspace returns none.
         this.graph.setConfiguration(config);
         this.graph.updateUI();
         this.invalidate();
         this.repaint();
         // After the local repaint, a separate desktop refresh thread is started with no argument,
         // so the wider desktop updates off the caller's thread.
         CoreDesktopRefreshThread refreshThread = new CoreDesktopRefreshThread(null);
         refreshThread.start();
      }
   }

   public void clearGraph() {
      this.graph.resetModel(true);
   }

   public AbstractDataObject getSelectedDataObject() {
      AbstractGraphComponent comp = this.getSelectedComponent();
      return comp != null ? comp.getDataObject() : null;
   }

   public AbstractGraphComponent getSelectedComponent() {
      return this.graph.getSelectedComponent();
   }

   public void selectDevice(AbstractDeviceDataObject dao) {
      this.graph.selectDevice(dao);
   }

   /**
    * Maps each secondary selected component to its data object in the graph's order; an empty
    * selection yields an empty, new list.
    */
   public List<AbstractDataObject> getSecondarySelectedDataObjects() {
      List<AbstractDataObject> list = new ArrayList<AbstractDataObject>();
	List<AbstractGraphComponent> secondarySelectedComponents = this.getSecondarySelectedComponents();
      for (AbstractGraphComponent comp : secondarySelectedComponents) {
         list.add(comp.getDataObject());
      }

      return list;
   }

   public List<AbstractGraphComponent> getSecondarySelectedComponents() {
      return this.graph.getSecondarySelectedComponents();
   }

   /**
    * The menu is built once and cached. The properties action is given no configuration, so it
    * shows the active one, which is the configuration the graph shows.
    */
   public JPopupMenu getPopupMenu() {
      if (this.popupMenu == null) {
         JPopupMenu menu = new JPopupMenu();
         menu.add(new JMenuItem(new ShowConfPropertiesAction(null)));
         menu.add(new JSeparator());
         menu.add(new JMenuItem(new ShowGraphPropertiesAction(this.graph)));
         menu.add(new JMenuItem(new RedoGraphLayoutAction(graph)));
         this.popupMenu = menu;
      }

      return this.popupMenu;
   }

   /**
    * Only a click on empty graph space (no component) opens the panel menu, at the event's
    * coordinates relative to the graph; component popups are left to other handlers.
    */
   public void onPopupRequested(AbstractGraphComponent comp, MouseEvent e) {
      if (comp == null) {
         JPopupMenu menu = this.getPopupMenu();
         menu.show(this.graph, e.getX(), e.getY());
      }

   }

   /**
    * Clearing the selection (no component) empties the desktop's properties section and repaints
    * the desktop; selecting a component does nothing here.
    */
   public void onSelectionChanged(AbstractGraphComponent comp, MouseEvent e) {
      if (comp == null) {
         PropertiesSection propsSection = CoreDesktop.getInstance().getPropertiesSection();
         propsSection.reset();
         CoreDesktop.getInstance().repaint();
      }

   }
}
