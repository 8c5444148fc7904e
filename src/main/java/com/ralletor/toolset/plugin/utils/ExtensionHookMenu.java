package com.ralletor.toolset.plugin.utils;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.plugin.DefaultExtensionHook;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHook;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu that also holds one item per extension of the loaded plugins for its hook id. The items
 * are added after the menu's own ones each time the menu opens, labelled by the extension setting
 * "label". Selecting one calls the handler with this menu as the hook (its environment parameters
 * can be set through the {@link ExtensionHook} methods) and the reason "menuitem.selected".
 */
public class ExtensionHookMenu extends JMenu implements ExtensionHook, MenuListener {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getInstanceFor(ExtensionHookMenu.class);
	private static final Translator translator = Translator.getInstanceFor(ExtensionHookMenu.class);

	private static final String REASON_MENUITEM_SELECTED = "menuitem.selected";
	private static final String SETTING_LABEL = "label";

	private final DefaultExtensionHook hook;
	/** the separator and items added for the extensions */
	private final List<Component> extensionItems = new ArrayList<Component>();

	public ExtensionHookMenu(String hookId, String title) {
		super(title);
		hook = new DefaultExtensionHook(hookId);
		addMenuListener(this);
	}

	@Override
	public void setEnvironmentParameter(String name, Object value) {
		hook.setEnvironmentParameter(name, value);
	}

	@Override
	public Object getEnvironmentParameter(String name) {
		return hook.getEnvironmentParameter(name);
	}

	@Override
	public void menuSelected(MenuEvent e) {
		for (Component c : extensionItems)
			remove(c);
		extensionItems.clear();

		List<Extension> extensions = hook.getExtensions();
		if (extensions.isEmpty())
			return;
		if (getMenuComponentCount() > 0)
			addExtensionItem(new JPopupMenu.Separator());
		for (final Extension ext : extensions) {
			String label = ext.getSetting(SETTING_LABEL);
			JMenuItem item = new JMenuItem(label != null ? label : ext.toString());
			item.addActionListener(ev -> invoke(ext));
			addExtensionItem(item);
		}
	}

	@Override
	public void menuDeselected(MenuEvent e) {
	}

	@Override
	public void menuCanceled(MenuEvent e) {
	}

	private void addExtensionItem(Component c) {
		add(c);
		extensionItems.add(c);
	}

	private void invoke(Extension ext) {
		try {
			ext.getHandler().process(ext, this, REASON_MENUITEM_SELECTED);
		} catch (Exception e) {
			logger.error("Failed to process " + ext + ": " + e.getMessage(), e);
			MessageDialog.showErrorDialog(translator.translate("The plugin could not carry out this command."), e);
		}
	}
}
