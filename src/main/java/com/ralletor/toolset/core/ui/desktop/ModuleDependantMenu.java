package com.ralletor.toolset.core.ui.desktop;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.qt.QtMLAction;
import com.ralletor.afw.multilingual.qt.QtMLMenuItem;
import com.ralletor.afw.ui.MultiLingualMenuItem;
import com.ralletor.baseapp.BaseApplication;
import com.ralletor.baseapp.BaseModule;
import com.ralletor.baseapp.BaseModuleActivationListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 *	<code>ModuleDependantMenu</code> is a <code>JMenu</code> extension that keeps track of the activated module using AFW
 *	<code>BaseApplication.addModuleActivationListener()</code>. The added menu items will be shown and hidden based on
 *	the provided moduleID that is linked to the menuitem. The <code>addLast()</code> function allows adding a menuitem that
 *	is always going to be shown last in the list of menuitems, using this function will prevent several consecutive separator
 *	being visible when the all other menuitems are hidden as well.
 */
public class ModuleDependantMenu extends JMenu implements BaseModuleActivationListener
{
	private static final long serialVersionUID = -7645613568262014164L;
	
	private List<MenuEntry> menuEntries = new ArrayList<MenuEntry>();
	private MenuEntry lastEntry;
	
	public ModuleDependantMenu(String s)
	{
		super(s);
		
		// Every module switch calls moduleActivated(), which rebuilds the menu for the new module.
		BaseApplication.addModuleActivationListener(this);
	}
	
	public JMenuItem add(Action action)
	{
		return add(action, null);
	}
	
	public JMenuItem add(Action action, String ownerModule)
	{
		JMenuItem mi = createActionComponent(action);
		addItem(mi, ownerModule);
		return mi;
	}
	
	/**
	 * The index is ignored. Components are always appended, and their order is set by rebuild().
	 */
	public Component add(Component c, int index)
	{
		return add(c, null);
	}
	
	public Component add(Component c)
	{
		return add(c, null);
	}
	
	public Component add(Component c, String ownerModule)
	{
		addItem(c, ownerModule);
		return c;
	}
	
	public JMenuItem add(JMenuItem menuItem)
	{
		return add(menuItem, null);
	}
	
	public JMenuItem add(JMenuItem menuItem, String ownerModule)
	{
		addItem(menuItem, ownerModule);
		return menuItem;
	}
	
	public JMenuItem add(String s)
	{
		return add(s, (String)null);
	}
	
	public JMenuItem add(String s, String ownerModule)
	{
		// The item is only registered here. addItem() runs rebuild(), which clears the menu
		// and re-adds from menuEntries.
		JMenuItem mi = new JMenuItem(s);
		addItem(mi, ownerModule);
		return mi;
	}
	
	public JMenuItem addLast(Action action)
	{
		JMenuItem mi = createActionComponent(action);
		// lastEntry is also kept in menuEntries but skipped by the main loop. A later addLast()
		// makes the earlier entry an ordinary entry at its place in the list.
		lastEntry = addItem(mi, null);
		return mi;
	}
	
	public void addSeparator()
	{
		addSeparator(null);
	}
	
	public void addSeparator(String ownerModule)
	{
		addItem(new JSeparator(), ownerModule);
	}
	
	/**
	 * Every addition rebuilds the whole menu from menuEntries.
	 */
	public MenuEntry addItem(Component c, String owner)
	{
		MenuEntry entry = new MenuEntry(owner, c);
		menuEntries.add(entry);
		rebuild();
		return entry;
	}
	
	public void rebuild()
	{
		// With no active module nothing is added, not even entries with a null owner, and the menu
		// is hidden.
		BaseModule mod = BaseApplication.getActiveModule();
		
		String currentModuleID = mod != null ? mod.getId() : null;
		
		removeAll();
		
		// Only non-separator items from the main list are counted. lastEntry is not counted, so a
		// menu holding only it stays hidden.
		int addedComponents = 0;
		
		if(currentModuleID != null)
		{
			Component prevComp = null;
			
			for(MenuEntry entry : menuEntries)
			{
				if(entry != lastEntry)
				{
					Component entryComp = entry.menuComponent;
					
					// Skips a separator that directly follows an added separator. Skips entries
					// owned by another module. A null owner is shown for any active module.
					if((entryComp instanceof JSeparator && prevComp instanceof JSeparator) || 
					   (entry.ownerModule != null && !entry.ownerModule.equals(currentModuleID)))
						continue;
					
					//
					//	If the menu entry is MultiLingual, update any text it has
					//
					if(entryComp instanceof MultiLingual)
					{
						((MultiLingual)entryComp).onTranslate();
					}
					
					super.add(entryComp);
					prevComp = entryComp;
					
					//
					//	Don't count separators
					//
					if(!(entryComp instanceof JSeparator))
						addedComponents++;
				}
				
			}
			
			// The last entry gets a separator before it only when the previous added component is
			// not already one.
			if(lastEntry != null && 
			   (lastEntry.ownerModule == null || lastEntry.ownerModule.equals(currentModuleID)))
			{
				//
				//	Only add a separator if it is needed
				//
				if(!(prevComp instanceof JSeparator))
				{
					super.addSeparator();
				}
				
				super.add(lastEntry.menuComponent);
			}
			
		}
		
		//
		//	Only show the menu if it has elements
		//
		setVisible(addedComponents > 0);
	}

	protected JMenuItem createActionComponent(Action action)
	{
		JMenuItem menuItem = null;
		// The first match wins, so an action that is both a QtMLAction and a MultiLingualAction
		// gets a QtMLMenuItem.
		if(action instanceof QtMLAction)
		{
			menuItem = new QtMLMenuItem(action);
		}
		else if(action instanceof MultiLingualAction)
		{
			menuItem = new MultiLingualMenuItem(action);
		}
		else if(action instanceof AbstractAFWAction)
		{
			menuItem = new JMenuItem(action);
		}
		else
		{
			menuItem = super.createActionComponent(action);
			// JMenu.createActionComponent does not attach the action; JMenu.add(Action) does that after it
			menuItem.setAction(action);
		}
		return menuItem;
	}

	@Override
	public void moduleActivated(BaseModule oldModule, BaseModule newModule)
	{
		rebuild();
	}
	
	/**
	 * Pairs a menu component with its owning module id. A null id means the component shows for
	 * every active module.
	 */
	private class MenuEntry
	{
		String ownerModule;
		Component menuComponent;
		
		public MenuEntry(String owner, Component comp)
		{
			this.ownerModule = owner;
			this.menuComponent = comp;
		}
		
	}
	
}
