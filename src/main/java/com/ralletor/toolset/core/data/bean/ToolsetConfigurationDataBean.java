package com.ralletor.toolset.core.data.bean;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.DataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectableDevice;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Works on the root data object of a Configuration to find, create and remove groups, displays and
 * devices.
 */
public class ToolsetConfigurationDataBean implements DataBean {

	/** the logger for this instance */
	private Logger logger = Logger.getInstanceFor(this);

	public static final String DEFAULT_GROUP_ID = "Default";

	private Configuration config;

	public ToolsetConfigurationDataBean(Configuration config) {
		this.config = config;
	}

	/**
	 * @return the configuration
	 */
	public Configuration getConfiguration() {
		return config;
	}

	/**
	 * @param name
	 *            the name of the group to create in the configuration. If name
	 *            describes multiple levels, the missing groups are created
	 * @return the newly created group or null
	 */
	public GroupDataObject createGroup(String name) {
		// If the full path already exists, returns null rather than the existing group.
		if (getGroup(name) != null) {
			logger.debug("a group with the same ID '" + name + "' already exists");
			return null;
		}
		GroupDataObject group = null;
		GroupDataObject lastGroup = null;
		// the group name may describe multiple levels
		List<String> groupNamesArray = GroupDataObject.parseFullGroupName(name);
		int groupIndex = 0;
		List<GroupDataObject> groupChildren = config.getRootDataObject().getChildsOfClass(GroupDataObject.class);
		// Walks down existing levels. groupIndex ends at the first level not found, or at the list
		// size if all levels exist.
		while (groupChildren != null && 0 < groupChildren.size() && groupIndex < groupNamesArray.size()) {
			for (GroupDataObject checkGroup : groupChildren) {
				if (checkGroup.getName().equals(groupNamesArray.get(groupIndex))) {
					group = checkGroup;
					break;
				}
			}
			if (group == null) {
				break;
			}
			// Descends only through direct subgroups.
			groupChildren = group.getGroupsShallow();
			lastGroup = group;
			group = null;
			groupIndex++;
		}
		// No top level matched, or the root has no groups, so the first level is created under the
		// root. An empty name list makes get(0) throw here.
		if (lastGroup == null) {
			lastGroup = new GroupDataObject();
			lastGroup.setName(groupNamesArray.get(groupIndex));
			config.getRootDataObject().add(lastGroup);
			logger.debug("created group \"" + lastGroup + "\"");
			groupIndex++;
		}

		for (int i = groupIndex; i < groupNamesArray.size(); i++) {
			GroupDataObject newGroup = new GroupDataObject();
			newGroup.setName(groupNamesArray.get(i));
			lastGroup.add(newGroup);
			logger.debug("created group \"" + newGroup + "\"");
			lastGroup = newGroup;
		}
		return lastGroup;
	}

	public GroupDataObject getDefaultGroup() {
		// Created on first request. The result is null only if createGroup returns null.
		GroupDataObject group = getGroup(DEFAULT_GROUP_ID);
		if (group == null) {
			group = createGroup(DEFAULT_GROUP_ID);
		}
		return group;
	}

	public GroupDataObject getGroup(String name) {
		List<String> groupNames = GroupDataObject.parseFullGroupName(name);
		AbstractDataObject root = config.getRootDataObject();
		List<GroupDataObject> groups = root.getChildsOfClass(GroupDataObject.class);
		GroupDataObject foundGroup = null;
		// Each level must match a direct group child of the previous match, and the first miss
		// returns null. An empty name list also returns null.
		for (int i = 0; i < groupNames.size(); i++) {
			foundGroup = null;
			for (GroupDataObject group : groups) {
				if (groupNames.get(i).equals(group.getName())) {
					foundGroup = group;
					break;
				}
			}
			if (foundGroup == null) {
				return null;
			}
			groups = foundGroup.getChildsOfClass(GroupDataObject.class);
		}
		return foundGroup;
	}

	public List<GroupDataObject> getGroups() { 
        List<GroupDataObject> allGroups = new ArrayList<GroupDataObject>();
        AbstractDataObject root = config.getRootDataObject();
        // Top-level groups first, then every "group"-labelled descendant of them. The cast throws
        // if such a child is not a GroupDataObject.
        List<GroupDataObject> mainGroups = root.getChildsOfClass(GroupDataObject.class);
        allGroups.addAll(mainGroups);
        // getAllGroups of all groups
        for(Iterator<GroupDataObject> mainGroupsIt= mainGroups.iterator();mainGroupsIt.hasNext();){
            for(Iterator<AbstractDataObject> dataObjectIt = mainGroupsIt.next().getChildsWithLabel("group", true).iterator();dataObjectIt.hasNext();){
                allGroups.add((GroupDataObject) dataObjectIt.next());              
            }
        }
		return allGroups;
	}

	public void removeGroup(String name) {
		GroupDataObject group = getGroup(name);
		// Unknown names are ignored. Devices are detached first, then the group leaves its parent
		// and is cleared.
		if (group != null) {
			List<AbstractDeviceDataObject> devices = group.getDevices();
			for (AbstractDeviceDataObject d : devices) {
				group.remove(d);
			}
			// remove the group from its parent
			if(group.getParent() != null) {
			    group.getParent().remove(group);
			}
			group.clear();
		}
	}

	public DisplayDataObject createDisplay(String id) {
		// Returns null if the ID is already used anywhere, including inside groups. New displays
		// always go under the root.
		if (getDisplay(id) == null) {
			DisplayDataObject display = new DisplayDataObject();
			display.setID(id);
			AbstractDataObject root = config.getRootDataObject();
			root.add(display);
			return display;
		}
		return null;
	}

	/**
	 * Attempts to create a display with an unused ID in the configuration.
	 * The new ID is one higher than the highest numeric ID in use
	 * (1 if there is none); non-numeric IDs are ignored.
	 * @return the newly created display or null
	 */
	public DisplayDataObject createUniqueDisplay(){
		int maxUsedID = 0;
		for(DisplayDataObject display : getDisplays()){
			String id = display.getID();
			try {
				// Example: IDs "1", "7" and "abc" give 8. Negative IDs never lower the start value
				// of 0. A maximum of Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
				int i = Integer.parseInt(id);
				maxUsedID = Math.max(maxUsedID, i);
			} catch (Exception e) {
				// ignore it
			}
		}
		return createDisplay("" + (maxUsedID + 1));
	}
	
	public List<DisplayDataObject> getDisplays() { 
		List<DisplayDataObject> allDisplays = new ArrayList<DisplayDataObject>();
	    // Root-level displays first, then "display"-labelled descendants of top-level groups.
	    allDisplays.addAll(config.getRootDataObject().getChildsOfClass(DisplayDataObject.class));
	    // getAllDisplays of all groups
	    List<GroupDataObject> mainGroups = config.getRootDataObject().getChildsOfClass(GroupDataObject.class);
        for(Iterator<GroupDataObject> mainGroupsIt= mainGroups.iterator();mainGroupsIt.hasNext();){
            for(Iterator<AbstractDataObject> dataObjectIt = mainGroupsIt.next().getChildsWithLabel("display", true).iterator();dataObjectIt.hasNext();){
        	    allDisplays.add((DisplayDataObject) dataObjectIt.next());              
            }
        }
		return allDisplays;
	}

	/**
	 * @param id
	 *            the identifier for the display
	 * @return the display matching the passed ID or null
	 */
	public DisplayDataObject getDisplay(String id) {
		for (DisplayDataObject display : getDisplays()) {
			// id must not be null. A null id throws NullPointerException as soon as any display
			// exists.
			if (id.equals(display.getID())) {
				return display;
			}
		}
		return null;
	}

	public void removeDisplay(String id) {
		DisplayDataObject display = getDisplay(id);
		if (display != null) {
			// Devices are detached before the display is taken off its parent and cleared.
			List<AbstractDeviceDataObject> devices = display.getDevices();
			for (AbstractDeviceDataObject d : devices) {
				display.remove(d);
			}
			if (display.getParent() != null) {
				display.getParent().remove(display);
			}
			display.clear();
		}
	}

	/**
	 * @return a list of all devices in this configuration
	 */
	public List<AbstractDeviceDataObject> getDevices() {
		List<AbstractDeviceDataObject> all = new ArrayList<AbstractDeviceDataObject>();
		// Display devices come first, then group devices, in getDisplays and getGroups order.
		for (DisplayDataObject display : getDisplays()) {
			all.addAll(display.getDevices());
		}
		for (GroupDataObject group : getGroups()) {
			all.addAll(group.getDevices());
		}
		return all;
	}
	
	/**
	 * @param id
	 *            the identifier for the display
	 * @return the list of device in the display with the passed ID of null if
	 *         no display with this ID exists
	 */
	public List<AbstractDeviceDataObject> getDevicesInDisplay(String id) {
		DisplayDataObject display = getDisplay(id);
		return display != null ? display.getDevices() : null;
	}

	/**
	 * @param name
	 * @return the first device matching the name or null
	 * @throws IllegalArgumentException
	 *             if name is null
	 */
	public AbstractDeviceDataObject getDeviceWithName(String name) {
		if (name == null) {
			throw new IllegalArgumentException("name cannot be null");
		}
		for (AbstractDeviceDataObject device : getDevices()) {
			if (name.equals(device.getName())) {
				return device;
			}
		}
		return null;
	}

	/**
	 * @param groupFilter
	 * @return the list of devices in the given group
	 */
	public List<AbstractDeviceDataObject> getDevicesInGroup(GroupDataObject groupFilter) {
		if (groupFilter == null) {
			throw new IllegalArgumentException("The group filter should not be null.");
		}
		List<AbstractDeviceDataObject> filteredDevices = new ArrayList<AbstractDeviceDataObject>();
		for (AbstractDeviceDataObject device : getDevices()) {
			// Matches on device.getGroup() equality, not on where the device sits in the tree.
			if (device.getGroup() != null && device.getGroup().equals(groupFilter)) {
				filteredDevices.add(device);
			}
		}
		return filteredDevices;
	}

	/**
	 * Add the given device to the given display location in the configuration.
	 * If the locations don't exist they will be created.
	 * 
	 * @param device
	 *            the device to be added
	 * @param displayId
	 *            the identifier of the location in the configuration
	 */
	public void addDevice(AbstractDeviceDataObject device, String displayId) {
		// The display is found or created even when the device ends up in the default group.
		DisplayDataObject display = getDisplay(displayId);
		if (display == null) {
			display = createDisplay(displayId);
		}

		// prepareForConfig runs before placement, and makeUsableForConfig runs after it.
		device.prepareForConfig();
		if (device.needsGroup()) {
			String grName = DEFAULT_GROUP_ID;
			GroupDataObject group = getGroup(grName);
			if (group == null) {
				group = createGroup(grName);
			}
			// The device is left unplaced only if createGroup returned null.
			if (group != null) {
				group.add(device);
			}
		} else {
			display.add(device);
		}
		device.makeUsableForConfig(getConfiguration(), null);
	}

	public void removeDevice(AbstractDeviceDataObject device) {
		// Displays are searched before groups. The first identity match wins and ends the search.
		for (DisplayDataObject display : getDisplays()) {
			for (AbstractDeviceDataObject dev : display.getDevices()) {
				if (dev == device) {
					display.remove(device);
					device.clear();
					return;
				}
			}
			// empty displays met along the way are removed
			if (display.getDeviceCount() == 0) {
				removeDisplay(display.getID());
			}
		}

		for (GroupDataObject group : getGroups()) {
			for (AbstractDeviceDataObject dev : group.getDevices()) {
				if (dev == device) {
					group.remove(device);
					device.clear();
					return;
				}
			}
		}
	}

	public Map<String, List<AbstractDeviceDataObject>> getDevicesByConnection() {
		// Key formats are "address:port" for ethernet, "port@baudrate" for serial, and "(not
		// connected)" otherwise. Devices without a communication object are left out.
		Map<String, List<AbstractDeviceDataObject>> map = new HashMap<String, List<AbstractDeviceDataObject>>();
		for (AbstractDeviceDataObject device : getDevices()) {
			String key = null;
			CommunicationDataObject commDao = device.getCommunicationDAO();
			if (commDao != null) {
				if (commDao.isEthernetComm()) {
					key = commDao.getEthernetAddress() + ":" + commDao.getEthernetPort();
				} else if (commDao.isSerialComm()) {
					key = commDao.getSerialPort() + "@" + commDao.getSerialBaudrate();
				} else {
					key = "(not connected)";
				}
			}
			if (key != null) {
				List<AbstractDeviceDataObject> devices = map.get(key);
				if (devices == null) {
					devices = new ArrayList<AbstractDeviceDataObject>();
				}
				devices.add(device);
				map.put(key, devices);
			}
		}
		return map;
	}

	/**
	 * @return the list of all ConnectableDevice objects in the configuration
	 */
	public List<ConnectableDevice> getConnectableDevices() {
		return findConnectableDevices(config.getRootDataObject(), true);
	}

	/**
	 * finds all ConnectableDevice objects among the passed AbstractDataObject
	 * and its childs, not looking deeper if recurse is false
	 * 
	 * @param dao
	 * @param recurse
	 * @return the found list
	 */
	private List<ConnectableDevice> findConnectableDevices(AbstractDataObject dao, boolean recurse) {
		List<ConnectableDevice> all = new ArrayList<ConnectableDevice>();
		if (dao != null) {
			// With recurse false, only dao itself is checked and its children are not.
			if (dao instanceof ConnectableDevice) {
				all.add((ConnectableDevice) dao);
			}
			if (recurse) {
				for (AbstractDataObject child : dao.getChilds()) {
					List<ConnectableDevice> childs = findConnectableDevices(child, recurse);
					if (childs != null && childs.size() > 0) {
						all.addAll(childs);
					}
				}
			}
		}
		return all;
	}

	public void move(AbstractDeviceDataObject device, GroupDataObject destinationGroup) {
		device.move(destinationGroup);
	}

	public void move(GroupDataObject group, GroupDataObject destinationGroup) {
		group.move(destinationGroup);
	}

	public void move(DisplayDataObject display, GroupDataObject destinationGroup) {
	    // if there's a parent for this display remove it and add it to the new group
	    if(display.getParent()!=null)
	        display.getParent().remove(display);
        destinationGroup.add(display);
	}
}
