package com.ralletor.projectmgt;

import com.ralletor.afw.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XML storage in a tree of storages (e.g. workspace, configurations, snapshots). Each one has
 * its own file, key/value settings, a changed flag, children of which one can be active, and a
 * parent.
 * <p>
 * Settings are written as {@code <settings><setting name=".." value=".."/>...</settings>} and
 * children as {@code <tag><childtag name=".." path=".."/>...</tag>}.
 * <p>
 * {@link #load()} reads the file only when it is not loaded yet (load(String) and load(File)
 * always read). Changed settings and children are saved by {@link #commit()} while auto-save is
 * on (the default), but never into a file that was not read before.
 */
public abstract class ProjectManagementStorage extends XMLStorage {

	private static final Logger logger = Logger.getInstanceFor(ProjectManagementStorage.class);

	private static final String TAG_SETTING = "setting";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_VALUE = "value";
	private static final String ATTR_PATH = "path";

	/** settings in insertion order; values are never null */
	protected Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** unsaved changes */
	protected boolean changed;
	/** set by close, cleared by load */
	protected boolean closed;

	private final List<ProjectManagementStorage> childs = new CopyOnWriteArrayList<ProjectManagementStorage>();
	private ProjectManagementStorage parent;
	private ProjectManagementStorage activeChild;
	private boolean active;
	private boolean autoSave = true;
	/** commits are skipped while the file is being parsed */
	private boolean loading;

	public ProjectManagementStorage() {
	}

	public ProjectManagementStorage(String filename) {
		setFilename(filename);
	}

	/** @return true if the given storage may become a child of this one */
	protected abstract boolean canAdd(ProjectManagementStorage child);

	/** @return true if this storage may be written */
	protected abstract boolean canSave();

	/** @return the name attribute written for this storage in its parent's XML */
	protected abstract String getNameAttrValue();

	/** @return the tag of this storage's element in its parent's XML */
	protected abstract String getTagname();

	/** called after this storage became active */
	protected abstract void onActivated() throws Exception;

	/** called after this storage became inactive */
	protected abstract void onDeactivated() throws Exception;

	/**
	 * Clears the loaded children before the file is parsed again.
	 */
	protected void reset() {
		for (ProjectManagementStorage c : childs)
			c.setParent(null);
		childs.clear();
		activeChild = null;
	}

	/**
	 * Called by setSetting when a value changed; marks this storage as changed.
	 */
	public void onSettingChanged(String key, Object oldValue, Object newValue) {
		setChanged(true);
	}

	// ---- settings ----

	public String getSetting(String key) {
		return settings.get(key);
	}

	/**
	 * Sets (or with a null value removes) a setting and commits.
	 */
	public void setSetting(String key, String value) {
		setSetting(key, value, true);
	}

	/**
	 * Sets (or with a null value removes) a setting; commits only when asked.
	 */
	public void setSetting(String key, String value, boolean commit) {
		String old = (value == null) ? settings.remove(key) : settings.put(key, value);
		if (!Objects.equals(old, value))
			onSettingChanged(key, old, value);
		if (commit)
			commit();
	}

	/** @return a copy of the settings */
	public Map<String, String> getSettingsMap() {
		synchronized (settings) {
			return new LinkedHashMap<String, String>(settings);
		}
	}

	protected Element createSettingsXML(String tag, Document doc) {
		Element el = doc.createElement(tag);
		for (Map.Entry<String, String> e : getSettingsMap().entrySet()) {
			Element s = doc.createElement(TAG_SETTING);
			s.setAttribute(ATTR_NAME, e.getKey());
			s.setAttribute(ATTR_VALUE, e.getValue());
			el.appendChild(s);
		}
		return el;
	}

	/**
	 * Replaces the settings by those of the given element (as written by createSettingsXML).
	 */
	protected void parseSettingsXML(Element el) {
		Map<String, String> read = new LinkedHashMap<String, String>();
		NodeList l = el.getChildNodes();
		for (int i = 0; i < l.getLength(); i++) {
			Node n = l.item(i);
			if (n instanceof Element && TAG_SETTING.equals(n.getNodeName())) {
				Element s = (Element) n;
				if (s.getAttribute(ATTR_NAME).length() > 0)
					read.put(s.getAttribute(ATTR_NAME), s.getAttribute(ATTR_VALUE));
			}
		}
		synchronized (settings) {
			settings.clear();
			settings.putAll(read);
		}
	}

	protected Element createChildsXML(String tag, Document doc) {
		Element el = doc.createElement(tag);
		for (ProjectManagementStorage c : childs) {
			Element ce = doc.createElement(c.getTagname());
			if (c.getNameAttrValue() != null)
				ce.setAttribute(ATTR_NAME, c.getNameAttrValue());
			if (c.getFilename() != null)
				ce.setAttribute(ATTR_PATH, c.getFilename());
			el.appendChild(ce);
		}
		return el;
	}

	// ---- changed flag and saving ----

	public void setChanged(boolean b) {
		changed = b;
	}

	public boolean hasChanged() {
		return changed;
	}

	public boolean needsSaving() {
		return changed && canSave();
	}

	public void setAutoSaveEnabled(boolean b) {
		autoSave = b;
	}

	/**
	 * Saves pending changes when auto-save is on and this storage was read from (or not yet
	 * written to) its file. Errors are logged.
	 */
	public void commit() {
		String f = getFilename();
		if (!autoSave || loading || !changed || f == null)
			return;
		if (!isLoaded() && new File(f).exists())
			return;
		try {
			save();
		} catch (Exception e) {
			logger.error("Failed to save '" + f + "': " + e.getMessage(), e);
		}
	}

	@Override
	public void save() throws Exception {
		if (!canSave())
			throw new IOException("'" + getFilename() + "' cannot be saved.");
		synchronized (this) {
			super.save();
		}
		setChanged(false);
	}

	/**
	 * Reads the file only if it is not loaded yet.
	 */
	@Override
	public synchronized void load() throws Exception {
		if (!isLoaded())
			super.load();
	}

	@Override
	public synchronized void load(File file) throws Exception {
		loading = true;
		try {
			reset();
			super.load(file);
		} finally {
			loading = false;
		}
		closed = false;
		setChanged(false);
	}

	/**
	 * Copies the file of this storage to the given file.
	 */
	public void copy(String destFilename, boolean overwrite) throws Exception {
		if (getFilename() == null)
			throw new IOException("No file to copy.");
		Path src = Paths.get(getFilename());
		if (overwrite)
			Files.copy(src, Paths.get(destFilename), StandardCopyOption.REPLACE_EXISTING);
		else
			Files.copy(src, Paths.get(destFilename));
	}

	/**
	 * Deletes the file of this storage.
	 */
	public void delete() throws Exception {
		if (getFilename() != null)
			Files.deleteIfExists(Paths.get(getFilename()));
	}

	/**
	 * Saves this storage if asked and changed, deactivates and closes the children without saving
	 * them, and marks this storage closed and not loaded.
	 */
	public void close(boolean save) throws Exception {
		if (save && needsSaving())
			save();

		ProjectManagementStorage a = activeChild;
		activeChild = null;
		if (a != null)
			a.setActive(false);
		for (ProjectManagementStorage c : childs)
			c.close(false);

		closed = true;
		loaded = false;
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * Releases what the children hold.
	 */
	public void cleanUp() {
		for (ProjectManagementStorage c : childs)
			c.cleanUp();
	}

	/**
	 * @return the directory of the file, ending with a separator, or null without a file
	 */
	public String getPath() {
		String d = getDirectory();
		if (d == null)
			return null;
		return d.endsWith(File.separator) ? d : d + File.separator;
	}

	/**
	 * @return the directory of the file without a trailing separator, or null without a file
	 */
	public String getDirectory() {
		if (getFilename() == null)
			return null;
		File dir = new File(getFilename()).getAbsoluteFile().getParentFile();
		return dir != null ? dir.getPath() : null;
	}

	// ---- tree and activation ----

	protected void setParent(ProjectManagementStorage p) {
		parent = p;
	}

	public ProjectManagementStorage getParent() {
		return parent;
	}

	/**
	 * Adds a child this storage accepts and makes this storage its parent.
	 * 
	 * @return true if the child was added
	 */
	public boolean add(ProjectManagementStorage child) {
		if (child == null || childs.contains(child) || !canAdd(child))
			return false;
		childs.add(child);
		child.setParent(this);
		setChanged(true);
		return true;
	}

	/**
	 * Removes a child and clears its parent.
	 * 
	 * @return true if it was a child
	 */
	public boolean remove(ProjectManagementStorage child) {
		if (!childs.remove(child))
			return false;
		if (activeChild == child) {
			activeChild = null;
			try {
				child.setActive(false);
			} catch (Exception e) {
				logger.error("Failed to deactivate '" + child.getFilename() + "': " + e.getMessage(), e);
			}
		}
		child.setParent(null);
		setChanged(true);
		return true;
	}

	/** @return a copy of the children, in the order they were added */
	public List<ProjectManagementStorage> getChilds() {
		return new ArrayList<ProjectManagementStorage>(childs);
	}

	public <T extends ProjectManagementStorage> List<T> getChildsOfClass(Class<T> c) {
		List<T> l = new ArrayList<T>();
		for (ProjectManagementStorage s : childs) {
			if (c.isInstance(s))
				l.add(c.cast(s));
		}
		return l;
	}

	public int getChildCount() {
		return childs.size();
	}

	/** @return the active child, or null */
	public ProjectManagementStorage getActiveChild() {
		return activeChild;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the active flag, then calls onActivated or onDeactivated if it changed.
	 */
	public void setActive(boolean b) throws Exception {
		if (active == b)
			return;
		active = b;
		if (b)
			onActivated();
		else
			onDeactivated();
	}

	/**
	 * Deactivates the active child (closing it without saving when forceClose), then loads the
	 * given child if needed and activates it. A null child only deactivates.
	 */
	public void activateChild(ProjectManagementStorage child, boolean forceClose) throws Exception {
		if (child != null && !childs.contains(child))
			throw new IllegalArgumentException("'" + child.getFilename() + "' is not a child of '" + getFilename() + "'");
		ProjectManagementStorage prev = activeChild;
		if (prev == child)
			return;

		if (prev != null) {
			activeChild = null;
			prev.setActive(false);
			if (forceClose)
				prev.close(false);
		}
		if (child != null) {
			child.load();
			activeChild = child;
			child.setActive(true);
		}
	}
}
