package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.data.ValidationException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a hierarchial group of devices. The group can contain
 * any number of devices, either as a mixed list or in nested groups.
 * 
 */
public class GroupDataObject extends AttributeParsingDataObject implements GroupHierarchyElement {

    private static final long serialVersionUID = -676848346824337342L;

    public static final String TAGNAME = "group";

    /** The name of the "name" attribute. */
    private static final String ATTR_NAME = "name";

    /** The name of the "color" attribute. */
    private static final String ATTR_COLOR = "color";

    /**
     * default constructor.
     */
    public GroupDataObject() {
        super(TAGNAME);
    }

    /**
     * Children must be GroupHierarchyElements. Among devices and subgroups, a name may appear only
     * once per group.
     */
    @Override
    public void add(int index, final AbstractDataObject dataObject) {
        
        // Be sure that the passed DataObject is also a GroupHierarchyElement
        // so that every child can be notified about hierarchy changes the same way:
        if (!(dataObject instanceof GroupHierarchyElement)) {
            throw new IllegalArgumentException("Besides a DataObject, dataObject should be a "
                    + "GroupHierarchyElement to be allowed as a GroupDataObject child");
        }
        
        // determine name
        String name = null;
        // Only devices and groups supply a name for the uniqueness check. Any other
        // GroupHierarchyElement leaves it null and is added without the check.
        if (dataObject instanceof AbstractDeviceDataObject) {
            name = ((AbstractDeviceDataObject) dataObject).getName();
        } else if (dataObject instanceof GroupDataObject) {
            name = ((GroupDataObject) dataObject).getName();
        }

        // check for duplicate names and throw Exception if necessary
        if (name != null) {
            // Devices and subgroups share one namespace within a group, so a device named "A" also
            // blocks a subgroup named "A".
            for (AbstractDataObject child : getChilds()) {
                if (child instanceof AbstractDeviceDataObject && name.equals(((AbstractDeviceDataObject) child).getName())) {
                    throw new IllegalArgumentException("There already is a device with the name " + name + " in this group.");
                } else if (child instanceof GroupDataObject && name.equals(((GroupDataObject) child).getName())) {
                    throw new IllegalArgumentException("There already is a group with the name " + name + " in this group.");
                }
            }
        }

        // The child is told its new path only after it is in the child list, and it gets this
        // group's full name as the parent path.
        super.add(index, dataObject);
        ((GroupHierarchyElement) dataObject).hierarchyChanged(getFullName());

    }

    /**
     * getter for the name of the group.
     * 
     * @return the name of the group
     */
    public String getName() {
        return getAttributeValue(ATTR_NAME);
    }

    /**
     * setter for the name of the group.
     * 
     * @param name
     *            the name of the group
     */
    public void setName(final String name) {
        // Rejected first because the uniqueness loop below calls name.equals.
        if (name == null) {
            throw new IllegalArgumentException("The name cannot be null");
        }

        if (getParent() != null) {
            for (AbstractDataObject dataObject : getParent().getChilds()) {
                // The group itself is skipped, so setting its current name again does not count as
                // a clash.
                if (dataObject != this) {
                    if (dataObject instanceof GroupDataObject && name.equals(((GroupDataObject) dataObject).getName())) {
                        throw new IllegalArgumentException("There already is a GroupDataObject with the name " + name + " in this group.");
                    } else if (dataObject instanceof AbstractDeviceDataObject
                            && name.equals(((AbstractDeviceDataObject) dataObject).getName())) {
                        throw new IllegalArgumentException("There already is a DeviceDataObject with the name " + name + " in this group.");
                    }
                }
            }
        }

        // The attribute is written before the full name is read, so children receive the path with
        // the new name. If validation fails, the name stays unchanged and no child is notified.
        // The caller gets no exception, only a debug log line.
        try {
            setAttributeValue(ATTR_NAME, name);
            informGroupHierarchyElementChildren(getFullName());
        } catch (ValidationException e) {
            getLogger().debug("Error while setting name.");
        }
    }

    /**
     * getter for the color of the group.
     * 
     * @return the color of the group.
     */
    public Color getColor() {
        String colorString = null;
        try {
            colorString = getAttributeValue(ATTR_COLOR);
            if (colorString != null) {
                // Color(int) keeps only the low 24 bits and makes the color opaque, so subtracting
                // 0x1000000 leaves the color as written. For example, "ff8000" gives 0xFF8000 -
                // 0x1000000 = -32768, whose low 24 bits are FF8000.
                int colorInteger = Integer.parseInt(colorString, 16) - 0x1000000;
                return new Color(colorInteger);
            } else {
                // A missing attribute reads as black, while an unparsable one returns null, so
                // callers must handle both.
                return Color.BLACK;
            }
        } catch (NumberFormatException ex) {
            getLogger().error("getColor() called but NumberFormatException for \"" + colorString + "\": ", ex);
                return null;
        }
    }

    /**
     * setter for the color of the group.
     * 
     * @param color
     *            the color of the group.
     */
    public void setColor(final Color color) {
        try {
            // getRGB() is ARGB. For an opaque color its hex form has 8 digits and substring(2)
            // drops the alpha byte, e.g. 0xFFFF8000 becomes "ff8000". Alpha is not stored, so a
            // non-null getColor() result is always opaque. color must not be null.
            setAttributeValue(ATTR_COLOR, Integer.toHexString(color.getRGB()).substring(2));
        } catch (ValidationException e) {
            getLogger().debug("Error while setting color.");
        }

    }

    /**
     * looks into the list of children and fetches all AbstractDeviceDataObject child instances.
     * 
     * @return a list of AbstractDeviceDataObject objects that lie in this group.
     */
    public List<AbstractDeviceDataObject> getDevices() {
        return getChildsOfClass(AbstractDeviceDataObject.class);
    }

    /**
     * looks into the list of children and fetches all AbstractDeviceDataObject child instances and
     * counts them.
     * 
     * @return The count of AbstractDeviceDataObject found in this group.
     */
    public int getDeviceCount() {
        return getDevices().size();
    }

    /**
     * looks into the list of children and fetches all DisplayDataObject child instances.
     * 
     * @return a list of DisplayDataObject objects that lie in this group.
     */
    public List<DisplayDataObject> getDisplays() {
        return getChildsOfClass(DisplayDataObject.class);
    }

    /**
     * @return number of all DisplayDataObjects in this group
     */
    public int getDisplayCount() {
        return getDisplays().size();
    }

    /**
     * looks into the list of children and fetches all GroupDataObject child instances.
     * 
     * @return a list of GroupDataObject objects that lie in this group.
     */
    public List<GroupDataObject> getGroupsShallow() {
        return getChildsOfClass(GroupDataObject.class);
    }

    // -------------------------------------------------------------------------
    //
    // GroupHierarchyElement Interface Methods
    //
    // -------------------------------------------------------------------------

    /**
     * calculates the full group name of this object by prepending the full names of the
     * parent groups. It reflects the hierarchy of the groups.
     * 
     * Implements the method of the GroupHierarchyElement interface
     * 
     * @return the full group name of this object specifying the group.
     */
    public String getFullName() { 
        // The group must have a name, since StringBuffer(String) throws on null. This also applies
        // to add() and toString(), which call this method.
        StringBuffer stringBuffer = new StringBuffer(getName());

        // A root group, or one whose parent is not a group, yields just its own name.
        if (parent == null) {
            return stringBuffer.toString();
        }

        if (parent != null && parent instanceof GroupDataObject) {
            // The parent's full name is prepended, separated from this group's name by a slash.
            stringBuffer.insert(0, ((GroupDataObject) parent).getFullName() + "/");
        }
        return stringBuffer.toString();
    }

    /**
     * 
     * For a given fully qualified group name (absolute path, e.g. "/Stage/Lights"),
     * returns a list of names of the groups down the hierarchy starting from root ("Stage", "Lights").
     * This list also includes empty group names contained in the fully qualified group name passed here.
     * 
     * @param fullGroupName The fully qualified group name (absolute path, e.g. "/Stage/Lights")
     * @return List of all groups to get down the hierarchy starting from root ("Stage", "Lights")
     */
    public static List<String> parseFullGroupName(String fullGroupName) {
        
        // Split the path
        String[] rawStrings = fullGroupName.split("/");
        
        // Remove the first relative path item if the name starts with "/" 
        // (useful for absolute paths)
        boolean startsWithSlash = fullGroupName.startsWith("/");
        // split drops trailing empty strings but keeps a leading one for "/" and any between "//".
        // For example, "/Stage//Lights" splits to ["", "Stage", "", "Lights"], and the result is
        // ["Stage", "", "Lights"]. A trailing slash adds nothing.
        List<String> groupNames = new ArrayList<String>(Math.max(0, rawStrings.length - (startsWithSlash ? 1 : 0)));
        for (int i=(startsWithSlash ? 1 : 0); i<rawStrings.length; i++) {
            groupNames.add(rawStrings[i]);
        }
        return groupNames;
    }

    
    /**
     * Informs all children that are instances of GroupHierarchyElement about a changed full name,
     * so eventually the whole hierarchy under this group will be notified. Does nothing if this
     * group has no parent.
     * 
     * @param newFullName The new full name passed to the children.
     */
    private void informGroupHierarchyElementChildren(final String newFullName) {
        // A group without a parent notifies nobody, so renaming a root group leaves its children's
        // paths as they were.
        if (parent != null) {
            for (AbstractDataObject dao : getChilds()) {
                if (dao instanceof GroupHierarchyElement) {
                    ((GroupHierarchyElement) dao).hierarchyChanged(newFullName);
                }
            }
        }
    }
    
    /**
     * Gets called by the parent (group) when that parent was changed. All children that are instances of
     * GroupHierarchyElement interface will be informed about the change. This allows to inform all children
     * of the new positioning in the hierarchy.
     * 
     * @param parentsNewFullName The new full name of the parent. This group's name and a
     *            tailing slash are appended to it before it is passed to the children.
     * 
     * Implements the methods of the GroupHierarchyElement interface
     */
    public void hierarchyChanged(final String parentsNewFullName) {
        // Each level appends its own name and a slash and passes the result down, so the call
        // recurses through the whole subtree. For example, "/Stage/" plus "Lights" passes
        // "/Stage/Lights/" to the children.
        StringBuffer stringBuffer = new StringBuffer(parentsNewFullName);
        stringBuffer.append(getName());
        stringBuffer.append('/');
        informGroupHierarchyElementChildren(stringBuffer.toString());
    }

    /**
     * overrides toString for more convienience.
     * 
     * @return the full name of this group
     */
    @Override
    public String toString() {
        return getFullName();
    }

}
