/*
 * Holds one configuration as an XML-backed project storage: a settings map, a tree of data objects
 * under a root, child snapshot storages and a graph layout. parseXML reads these from the
 * configuration element, and createXML writes them back in the order settings, data, snapshots,
 * graph layout. A non-null root installed through setRootDataObject also gets a
 * ToolsetConfigurationDataBean, and the device operations (connect, disconnect, offline) reach
 * devices only through that bean. Two listener lists are kept: ConfigurationChangeListeners hear
 * about reloads and closing, while DataObjectStorageListeners hear about setting changes, data
 * object changes and the changed flag. Setting and data changes first mark the storage changed,
 * then forward the event.
 */
package com.ralletor.toolset.core.configmngt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.KeyShortCut;
import com.ralletor.baseapp.util.ProgressPopupDialog;
import com.ralletor.projectmgt.ProjectManagementStorage;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.comm.ConnErrorExceededException;
import com.ralletor.toolset.core.configgraph.layout.GraphLayout;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.DataObjectChangeEvent;
import com.ralletor.toolset.core.data.DataObjectManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.ConnectableDevice;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;
import com.ralletor.util.Assert;
import com.ralletor.util.lang.TimeUtilities;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Data container for the Configuration file (XML) that contains the nodes and
 * its current settings.
 */
public class Configuration extends ProjectManagementStorage implements
		DataObjectStorage {

	private Logger logger = Logger.getInstanceFor(getClass());
	/**
	 * Shared translator for the titles and labels of the connect and disconnect progress dialogs.
	 */
	private static Translator translationCore = Translator
			.getInstanceFor(ToolsetCoreModule.class);

	/* Settings keys */
	protected static final String SETTING_NAME = "config.name"; //$NON-NLS-1$
	protected static final String SETTING_VISUAL_NAME = "visual.name"; //$NON-NLS-1$
	protected static final String SETTING_AUTHOR = "config.author"; //$NON-NLS-1$
	protected static final String SETTING_DESCRIPTION = "config.description"; //$NON-NLS-1$
	protected static final String SETTING_CREATION_TS = "config.creation.ts"; //$NON-NLS-1$
	protected static final String SETTING_LASTUSED_TS = "config.lastused.ts"; //$NON-NLS-1$
	/**
	 * Holds one of the three SNAPSHOT_TRIGGER_* values; when it is absent, the confirm behavior
	 * applies.
	 */
	protected static final String SETTING_SNAPSHOT_TRIGGER = "snapshot.trigger"; //$NON-NLS-1$;

	/**
	 * Root element name: createXML writes it, and parseXML rejects a document that lacks it; the
	 * TAG_* names below are its child sections.
	 */
	public static final String TAGNAME = "configuration"; //$NON-NLS-1$
	public static final String TAG_SETTINGS = "settings"; //$NON-NLS-1$
	public static final String TAG_DATA = "data"; //$NON-NLS-1$
	public static final String TAG_SNAPSHOTS = "snapshots"; //$NON-NLS-1$
	public static final String TAG_GRAPHLAYOUT = "graphlayout"; //$NON-NLS-1$

	/*
	 * Possible values for the 'snapshot.trigger' setting. Describes what
	 * behavior is triggered with a keyboard shortcut keypress
	 */
	public static final String SNAPSHOT_TRIGGER_DIRECT = "apply.directly"; //$NON-NLS-1$
	public static final String SNAPSHOT_TRIGGER_CONFIRM = "apply.after.confirm"; //$NON-NLS-1$
	public static final String SNAPSHOT_TRIGGER_DISABLED = "apply.disabled"; //$NON-NLS-1$

	/**
	 * Installed by parseXML through setRootDataObject and cleared by reset; createXML serializes
	 * it under the data element.
	 */
	private AbstractDataObject rootDataObject;
	/**
	 * Set only when a parsed file holds exactly one graphlayout element; while it is null,
	 * createXML writes a freshly built default layout each time.
	 */
	private GraphLayout graphLayout;
	/**
	 * Built anew for each non-null root; while it is null, setDevicesConnected returns at once and
	 * setWorkingOffline touches no devices.
	 */
	private ToolsetConfigurationDataBean bean;

	/** flag that indicates that the configuration is worked on offline */
	private boolean workOffline;

	/**
	 * Copy-on-write lists let notification loops iterate while listeners are added or removed; the
	 * add methods reject duplicates.
	 */
	private CopyOnWriteArrayList<ConfigurationChangeListener> configChangeListeners = new CopyOnWriteArrayList<ConfigurationChangeListener>();
	private CopyOnWriteArrayList<DataObjectStorageListener> listeners = new CopyOnWriteArrayList<DataObjectStorageListener>();

	public Configuration() {
		// Enable autosave on change by default.
		setAutoSaveEnabled(true);
	}

	/**
	 * Builds an entry from a workspace element: an empty or missing path raises an exception, and
	 * the name goes straight into the settings map rather than through setSetting.
	 */
	public Configuration(Element el) throws Exception {
		String name = el.getAttribute("name"); //$NON-NLS-1$
		String path = el.getAttribute("path"); //$NON-NLS-1$
		if (path == null || path.length() == 0)
			throw new Exception("Missing attribute: path"); //$NON-NLS-1$

		setFilename(path);
		if (name != null)
			settings.put(SETTING_NAME, name);

		// Enable autosave on change by default.
		setAutoSaveEnabled(true);
	}

	public String getName() {
		return getSetting(SETTING_NAME);
	}

	public void setName(String n) {
		setSetting(SETTING_NAME, n);
	}

	public String getVisualName() {
		return getSetting(SETTING_VISUAL_NAME);
	}

	public void setVisualName(String n) {
		setSetting(SETTING_VISUAL_NAME, n);
	}

	public String getAuthor() {
		return getSetting(SETTING_AUTHOR);
	}

	public void setAuthor(String n) {
		setSetting(SETTING_AUTHOR, n);
	}

	public String getDescription() {
		return getSetting(SETTING_DESCRIPTION);
	}

	public void setDescription(String n) {
		setSetting(SETTING_DESCRIPTION, n);
	}

	public String getLastUsedDate() {
		return getSetting(SETTING_LASTUSED_TS);
	}

	/**
	 * Returns null when no last-used value is stored; otherwise it parses the text that
	 * updateLastUsedDate wrote with TimeUtilities.
	 */
	public Date getLastUsedDateAsDate() {
		String s = getLastUsedDate();
		if (s != null) {
			return TimeUtilities.createDateFromString(s);
		} else {
			return null;
		}
	}

	/**
	 * Stored as epoch milliseconds in decimal text; a missing value gives 0, and an unparsable one
	 * such as "abc" is logged and also gives 0.
	 */
	public long getCreationTimestamp() {
		String s = getSetting(SETTING_CREATION_TS);
		if (s != null) {
			try {
				long l = Long.parseLong(s);
				return l;
			} catch (NumberFormatException e) {
				logger.error("Incorrect creation timestamp '" + s + "': "
						+ e.getMessage());
				return 0;
			}
		}

		return 0;
	}

	/**
	 * Any result of 0 or less maps to null, so a missing or bad timestamp reads as no date.
	 */
	public Date getCreationTimestampAsDate() {
		long l = getCreationTimestamp();
		return l > 0 ? new Date(l) : null;
	}

	/**
	 * Stores the epoch milliseconds as text, e.g. a date at 1000 ms becomes "1000"; a null date is
	 * logged and leaves the previous value unchanged.
	 */
	public void setCreationTimestamp(Date date) {
		if (date != null) {
			setSetting(SETTING_CREATION_TS, "" + date.getTime()); //$NON-NLS-1$
		} else {
			logger.error("Cannot set creation timestamp to 'null': invalid date"); //$NON-NLS-1$
		}
	}

	public void setParentWorkspace(Workspace parent) {
		super.setParent(parent);
	}

	@Override
	protected void reset() {
		// parseXML calls this before it installs a freshly parsed root; the bean and graph layout
		// are not cleared here.
		super.reset();
		this.rootDataObject = null;
	}

	/**
	 * Parse the XML element and create corresponding objects in the data model.
	 * 
	 * @param el
	 *            The element (corresponding to node) to parse.
	 * 
	 * @throws Exception
	 *             In case of parsing errors, like incorrect attribute values.
	 */
	static AbstractDataObject parseConfig(Element el) throws Exception {
		if (el != null) {
			// Parsing of the whole tree is delegated to the shared DataObjectManager; a null
			// element is rejected before reaching it.
			final AbstractDataObject dao = DataObjectManager.getInstance()
					.parseNode(el, null, true);
			return dao;
		} else {
			throw new IllegalArgumentException("Element cannot be null"); //$NON-NLS-1$
		}
	}

	protected void setRootDataObject(AbstractDataObject d) {
		this.rootDataObject = d;
		// The storage is marked open even when the root is null; a null root also keeps whatever
		// bean was built before.
		this.closed = false;
		if (d != null) {
			// Gives the root a back-reference to this storage, and the assertion checks that it
			// took effect before the bean is built over it.
			d.setDataStorage(this);
			Assert.assertTrue(d.getDataStorage() == this,
					"Datastorage not properly set in root DAO");

			// Create DataBean
			bean = new ToolsetConfigurationDataBean(this);
		}
	}

	public AbstractDataObject getRootDataObject() {
		return rootDataObject;
	}

	public ToolsetConfigurationDataBean getBean() {
		return bean;
	}

	public GraphLayout getGraphLayout() {
		return graphLayout;

	}

	private String getSnapshotTrigger() {
		return getSetting(SETTING_SNAPSHOT_TRIGGER);
	}

	public boolean isSnapshotTriggerDisabled() {
		String s = getSnapshotTrigger();
		return s != null && s.equals(SNAPSHOT_TRIGGER_DISABLED);
	}

	public void setSnapshotTriggerDisabled() {
		setSetting(SETTING_SNAPSHOT_TRIGGER, SNAPSHOT_TRIGGER_DISABLED);
	}

	/**
	 * Confirm is the default: a missing setting counts as confirm, while disabled and direct need
	 * an exact match, so an unrecognized value makes all three checks false.
	 */
	public boolean isSnapshotTriggerAfterConfirm() {
		String s = getSnapshotTrigger();
		return s == null || s.equals(SNAPSHOT_TRIGGER_CONFIRM);
	}

	public void setSnapshotTriggerAfterConfirm() {
		setSetting(SETTING_SNAPSHOT_TRIGGER, SNAPSHOT_TRIGGER_CONFIRM);
	}

	public boolean isSnapshotTriggerDirectly() {
		String s = getSnapshotTrigger();
		return s != null && s.equals(SNAPSHOT_TRIGGER_DIRECT);
	}

	public void setSnapshotTriggerDirectly() {
		setSetting(SETTING_SNAPSHOT_TRIGGER, SNAPSHOT_TRIGGER_DIRECT);
	}

	public void addSnapshot(final ConfigurationSnapshot s) {
		// Each addition is committed at once; parseXML also comes through here for every snapshot
		// it reads.
		add(s);
		commit();
	}

	public void removeSnapshot(final ConfigurationSnapshot s,
			final Workspace.RemoveLevel removeLevel) {
		// The snapshot is detached from the children first; its file is deleted only for FromDisk,
		// and a failed delete is logged rather than thrown so cleanup and commit still run.
		remove(s);
		if (removeLevel == Workspace.RemoveLevel.FromDisk) {
			try {
				s.delete();
			} catch (Exception e) {
				logger.error(
						"Failed to delete snapshot file from disk: '"
								+ s.getFilename(), e);
			}
		}

		s.cleanUp();
		s.setParentConfiguration(null);
		commit();
	}

	public ConfigurationSnapshot getSnapshot(final String name) {
		// Linear search that returns the first snapshot whose name matches; each snapshot needs a
		// non-null name because equals is called on it, and a null argument matches nothing.
		for (final ConfigurationSnapshot s : getSnapshots()) {
			if (s.getName().equals(name)) {
				return s;
			}
		}
		return null;
	}

	public ConfigurationSnapshot getSnapshotByKeyShortcut(
			final int keycode, final int keymod) {
		// The pressed key and modifiers are wrapped in a KeyShortCut so equals can compare them
		// with each snapshot's shortcut; the first match wins, and snapshots without a shortcut
		// are skipped.
		final KeyShortCut shortcut = new KeyShortCut(keycode, keymod);
		for (final ConfigurationSnapshot s : getSnapshots()) {
			if (s.getKeyShortcut() != null
					&& s.getKeyShortcut().equals(shortcut)) {
				return s;
			}
		}

		return null;
	}

	public List<ConfigurationSnapshot> getSnapshots() {
		return getChildsOfClass(ConfigurationSnapshot.class);
	}

	/**
	 * Tries counters from 1 upward and returns the first free name, e.g. with Snapshot_0001 and
	 * Snapshot_0002 taken it returns Snapshot_0003; %04d pads to four digits, and counters above
	 * 9999 simply print wider.
	 */
	public String generateUniqueSnapshotName() {
		String name = null;
		int cnt = 1;

		while (name == null) {
			final String checkName = String.format("Snapshot_%1$04d", cnt++); //$NON-NLS-1$
			if (getSnapshot(checkName) == null) {
				name = checkName;
			}
		}
		return name;
	}

	/**
	 * this initializes/restores connection with all connectable devices in the
	 * configuration
	 */
	public void setDevicesConnected(final boolean b,
			final boolean showProgress, final boolean bRefresh) {
		// if current thread is not EDT, wait until main window is visible !
		if (SwingUtilities.isEventDispatchThread() == false) {
			// Polls every 200 ms until the main window is visible, swallowing interrupts and
			// continuing; on the event dispatch thread this wait is skipped, since the window
			// could not become visible while that thread is blocked here.
			while (Framework.getMainWindow().isVisible() == false)
				try {
					Thread.sleep(200);
				} catch (InterruptedException ex) {
				} // wait until main window is visible
		}

		// No bean means no root has been loaded, so there are no devices to handle.
		if (this.bean == null) {
			return;
		}
		final List<ConnectableDevice> connectables = this.bean
				.getConnectableDevices();
		// With no devices, the method returns before the shared dialog position is reset.
		if (connectables.size() == 0)
			return;

		// reset shared position indicator for the progress pop-ups
		ProgressPopupDialog.resetNextPosition();

		// define what to do per node
		for (final ConnectableDevice d : connectables) {
			// create a 'connecting' thread for each device
			final Runnable r = new Runnable() {
				@Override
				public void run() {
					if ((d instanceof AbstractDataObject)
							&& (((AbstractDataObject) d).getParent() instanceof ConnectableDevice)) {
						// This device is part of a device tree, don't explicitly
						// connect to it
						return;
					}

					String devName = null;
					// Devices that are not AbstractDeviceDataObjects get no reachability check
					// below and are named by toString.
					final AbstractDeviceDataObject device = d instanceof AbstractDeviceDataObject ? ((AbstractDeviceDataObject) d)
							: null;
					devName = device != null ? device.getName() : d.toString();

					final String deviceName = devName;
					String strTitle;
					String strLabel;

					// The generic label is replaced by a per-device one only when the device
					// differs from the target state, e.g. reconnecting a device that is currently
					// disconnected.
					if (b) // reconnect
					{
						strTitle = translationCore.translate("Reconnect");
						strLabel = translationCore
								.translate("Restoring connections with devices in the configuration ...");

						if (!d.isDeviceConnected()) {
							strLabel = translationCore
									.translate(
											"Restoring connection with %P% ...",
											new String[] { deviceName });
						}
					}

					else {
						strTitle = translationCore.translate("Disconnect");
						strLabel = translationCore
								.translate("Closing connections with devices in the configuration ...");

						if (d.isDeviceConnected()) {
							strLabel = translationCore.translate(
									"Disconnecting from %P% ...",
									new String[] { deviceName });
						}
					}

					// show progress dialog
					final ProgressPopupDialog progressPopupDlg = showProgress ? new ProgressPopupDialog(
							strTitle, strLabel, false, false)
							: null;
					if (progressPopupDlg != null) {
						final Runnable r1 = new Runnable() {
							@Override
							public void run() {
								progressPopupDlg.setVisible(true);
							}
						};
						// The dialog is shown synchronously: directly on the event dispatch
						// thread, otherwise through invokeAndWait, which blocks this worker until
						// it is visible; errors from that hand-off are ignored.
						if (SwingUtilities.isEventDispatchThread())
							r1.run();
						else
							try {
								SwingUtilities.invokeAndWait(r1);
							} catch (final InterruptedException ex) {
							} catch (final InvocationTargetException ex) {
							}
					}

					// do reconnect or disconnect
					if (b && !d.isDeviceConnected()) {
						// Reached only when reconnecting a device that is currently disconnected;
						// a device already in the requested state is left alone.
						try {
							// Serial devices and devices without a communication object are not
							// checked for reachability; an unreachable Ethernet device is only
							// logged, and its error count is reset only when a connect is
							// attempted.
							if (device != null && !device.getCommunicationDAO().isSerialComm() && !device.checkReachable()) {
								logger.warning("Device '"
										+ devName
										+ "' is not reachable ("
										+ device.getCommunicationDAO()
												.getEthernetAddress() + ")");
							} else {
								d.resetErrorCount();
								d.connectDevice();
								logger.debug("Restored connection with device of "
										+ devName);
							}
						} catch (final ConnErrorExceededException e) {
							// Connection failures are logged and not rethrown, so the worker goes
							// on to close its dialog.
							logger.error("Cannot restore connection with device "
									+ devName
									+ ": error counter is exceeded.");
						} catch (final ConnectionException e) {
							logger.error("Cannot restore connection with device "
									+ devName + ": " + e.getMessage());
						}
					}

					else if (!b && d.isDeviceConnected()) {
						try {
							d.disconnectDevice();
							logger.debug("Disconnected from device of "
									+ devName);
						} catch (final Exception e) {
							logger.error(
									"Cannot disconnect from device of "
											+ devName, e);
						}
					}

					// close progress dialog
					if (progressPopupDlg != null) {
						// The dialog is closed after every attempt, whatever its outcome, in the
						// same synchronous way it was shown.
						final Runnable r4 = new Runnable() {
							@Override
							public void run() {
								progressPopupDlg.closeDialog();
							}
						};
						if (SwingUtilities.isEventDispatchThread()) {
							r4.run();
						} else
							try {
								SwingUtilities.invokeAndWait(r4);
							} catch (final InterruptedException ex) {
							} catch (final InvocationTargetException ex) {
							}
					}

					// if required, start desktop refresh
					if (bRefresh) {
						// Each device's worker starts its own refresh thread, so three devices
						// give three refreshes.
						final CoreDesktopRefreshThread tt = new CoreDesktopRefreshThread(
								null);
						tt.start();
					}
				}
			};

			// start thread
			final Thread t = new Thread(r, b ? "ReconnectThread"
					: "DisconnectThread");
			// Worker threads are not joined, so this method returns before any connection attempt
			// has finished.
			t.start();

		}
	}

	/**
	 * Sets the offline flag; when going offline, all disabled devices are
	 * enabled again.
	 */
	public void setWorkingOffline(boolean b) {
		// Going offline re-enables every disabled device in the bean; going back online leaves
		// each device's enabled state as it is.
		workOffline = b;

		if (workOffline && bean != null) {
			for (final AbstractDeviceDataObject device : bean.getDevices()) {
				if (!device.isEnabled()) {
					device.setEnabled(true, false);
				}
			}
		}
	}

	/** this returns if the configuration is worked on offline */
	public boolean isWorkingOffline() {
		return workOffline;
	}

	/**
	 * Updates the last used date
	 */
	private void updateLastUsedDate() {
		// Called on activation so that the stored last-used text reflects the current time.
		final String ts = TimeUtilities.getTimestampFormatted(true, new Date());
		setSetting(SETTING_LASTUSED_TS, ts, false);
	}

	public void addConfigurationChangeListener(
			ConfigurationChangeListener l) {
		// A listener already registered is ignored, so each one is notified once, in the order it
		// was added.
		if (!configChangeListeners.contains(l)) {
			configChangeListeners.add(l);
		}
	}

	public void removeConfigurationChangeListener(
			ConfigurationChangeListener l) {
		configChangeListeners.remove(l);
	}

	@Override
	public synchronized void load(File file) throws Exception {
		// Listeners are told only after super.load has finished, and are not told if it throws.
		super.load(file);
		for (ConfigurationChangeListener l : configChangeListeners) {
			l.onConfigurationReloaded();
		}
	}

	@Override
	public void close(boolean save) throws Exception {
		// Listeners are told before the base close runs, so they can still read the
		// configuration's state.
		for (ConfigurationChangeListener l : configChangeListeners) {
			l.onConfigurationClosing();
		}
		super.close(save);
	}

	@Override
	public void setChanged(boolean b) {
		// The old flag is read before the base call so listeners get both values; the event is
		// sent even when the flag does not change.
		boolean old = changed;
		super.setChanged(b);
		changed = b;
		for (DataObjectStorageListener l : listeners) {
			l.onDataObjectStorageSettingChange(
					"storage.changed.flag", old, b); //$NON-NLS-1$
		}
	}

	// Creates the snapshots XML
	private Element createSnapshotsXML(Document doc) {
		// Writes one element per snapshot with its name and file path, and adds keycode and keymod
		// only when a shortcut is set.
		Element baseEl = doc.createElement(TAG_SNAPSHOTS);
		for (ConfigurationSnapshot snapshot : getSnapshots()) {
			Element snapEl = doc.createElement(snapshot.getTagname());
			snapEl.setAttribute("name", snapshot.getName()); //$NON-NLS-1$
			snapEl.setAttribute("path", snapshot.getFilename()); //$NON-NLS-1$

			final KeyShortCut shortcut = snapshot.getKeyShortcut();
			if (shortcut != null) {
				snapEl.setAttribute("keycode", "" + shortcut.getKeyCode()); //$NON-NLS-1$$ //$NON-NLS-2$
				snapEl.setAttribute("keymod", "" + shortcut.getKeyMod()); //$NON-NLS-1$ //$NON-NLS-2$
			}

			baseEl.appendChild(snapEl);
		}
		return baseEl;
	}

	@Override
	protected void parseXML(Document doc) throws Exception {
		NodeList l;

		// *** Only TAGNAME is required ***
		l = doc.getElementsByTagName(TAGNAME);
		// getElementsByTagName searches at any depth, so the first configuration element anywhere
		// in the document is used.
		if (l.getLength() == 0)
			throw new Exception(
					"This is not a valid workspace file: configuration-tag not found."); //$NON-NLS-1$

		Element configEl = (Element) l.item(0);

		l = configEl.getElementsByTagName(TAG_DATA);
		// Only exactly one matching descendant is used; zero or several data elements leave the
		// current root untouched because reset is skipped as well.
		if (l.getLength() == 1) {
			reset();
			AbstractDataObject root = parseConfig((Element) l.item(0));
			if (root != null) {
				setRootDataObject(root);
			}
		}

		l = configEl.getElementsByTagName(TAG_SNAPSHOTS);
		if (l.getLength() == 1) {
			Element el = (Element) l.item(0);
			NodeList snapshots = el.getElementsByTagName("snapshot");

			for (int i = 0; i < snapshots.getLength(); i++) {
				el = (Element) snapshots.item(i);
				// addSnapshot commits after each snapshot, so loading a file with several
				// snapshots commits once per snapshot.
				addSnapshot(new ConfigurationSnapshot(el));
			}
		}

		l = configEl.getElementsByTagName(TAG_GRAPHLAYOUT);
		// Without a single graphlayout element the previous layout, or null, stays in place.
		if (l.getLength() == 1) {
			Element layoutEl = (Element) l.item(0);
			graphLayout = new GraphLayout(this, layoutEl);
		}

		l = configEl.getElementsByTagName(TAG_SETTINGS);
		// Settings are read last, and only from the first settings element found.
		if (l.getLength() > 0)
			parseSettingsXML((Element) l.item(0));
	}

	@Override
	protected Element createXML(Document doc) throws Exception {
		// Requires at least one setting before writing, so an empty settings map fails the
		// assertion.
		Assert.assertTrue(getSettingsMap().size() > 0,
				"Creating Workspace XML with no settings!");
		Element baseEl = doc.createElement(TAGNAME);
		baseEl.appendChild(createSettingsXML(TAG_SETTINGS, doc));

		// A root object labelled 'data' has its children added directly
		// under <data>
		Element dataEl = doc.createElement(TAG_DATA);
		// A null root yields an empty data element; a root labelled data has its children placed
		// directly under data instead of nesting another data element.
		if (rootDataObject != null) {
			if (TAG_DATA.equals(rootDataObject.getLabel())) {
				for (Element child : rootDataObject.getChildrensXML(doc))
					dataEl.appendChild(child);
			} else {
				dataEl.appendChild(rootDataObject.toXMLElement(doc));
			}
		}
		baseEl.appendChild(dataEl);
		baseEl.appendChild(createSnapshotsXML(doc));

		// Without a parsed layout, a default one built for this configuration is written, so every
		// saved file has a graphlayout section.
		if (graphLayout != null) {
			baseEl.appendChild(graphLayout.createXML(doc));
		} else {
			baseEl.appendChild(new GraphLayout(this).createXML(doc));
		}

		return baseEl;
	}

	@Override
	protected String getTagname() {
		return TAGNAME;
	}

	@Override
	protected boolean canAdd(ProjectManagementStorage s) {
		// Only snapshots may become children of a configuration.
		return (s instanceof ConfigurationSnapshot);
	}

	@Override
	protected void onActivated() throws Exception {
		// Activation records the current time as the last-used setting.
		updateLastUsedDate();

	}

	@Override
	protected void onDeactivated() throws Exception {
	}

	@Override
	protected boolean canSave() {
		return true;
	}

	@Override
	protected String getNameAttrValue() {
		return getName();
	}

	@Override
	protected boolean supportsBackup() {
		return false;
	}

	@Override
	public void addChangeListener(DataObjectStorageListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	@Override
	public void removeChangeListener(DataObjectStorageListener l) {
		listeners.remove(l);
	}

	public void onSettingChanged(String setting, Object oldValue,
			Object newValue) {
		// setChanged itself notifies listeners with the storage.changed.flag key first, so each
		// setting change reaches every listener as two events.
		setChanged(true);
		for (DataObjectStorageListener l : listeners) {
			l.onDataObjectStorageSettingChange(setting, oldValue, newValue);
		}
	}

	public void fireDataObjectChanged(DataObjectChangeEvent event) {
		// As with settings, listeners receive the changed-flag event before the data object event.
		setChanged(true);
		for (DataObjectStorageListener l : listeners) {
			l.onDataObjectStorageChange(event.getDataObject(),
					event.getAttributeName(), event.getOldValue(),
					event.getNewValue());
		}
	}
}
