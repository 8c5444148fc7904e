/*
 * Holds the graph components built for one configuration's devices and finds them by data object
 * or component ID. The constructor builds the list at once, removing every child of the owning
 * ConfigGraph first. Components come from GraphComponentFactory for each device in each display
 * and then in each group. A device whose component cannot be built is logged and skipped.
 */
package com.ralletor.toolset.core.configgraph;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

import java.util.ArrayList;
import java.util.List;

public class ConfigGraphModel {

    private static final Logger logger = Logger.getInstanceFor(ConfigGraphModel.class);

    private Configuration config;
    private ConfigGraph graph;

    /**
     * Set to null by cleanUp; clear only empties it.
     */
    private List<AbstractGraphComponent> components;

    /**
     * ConfigGraphModel CONSTRUCTOR
     *
     * @param g   Parent Graph for this ConfigGraphModel
     * @param cfg Configuration behind this GraphModel
     */
    public ConfigGraphModel(ConfigGraph g, Configuration cfg) {
        graph = g;
        config = cfg;
        createModel();
    }

    /**
     * A null configuration or bean leaves an empty list, but the graph's children are removed
     * either way.
     */
    protected void createModel() {
        components = new ArrayList<>();
        graph.removeAll();
        if (config == null) return;
        ToolsetConfigurationDataBean model = config.getBean();
        if (model != null) {
            // add the devices in the displays
            for (DisplayDataObject display : model.getDisplays()) {
                for (AbstractDeviceDataObject proj : model.getDevicesInDisplay(display.getID())) {
                    AbstractGraphComponent projComp = null;
                    try {
                        // A failure is caught per device, so the remaining devices still get
                        // components.
                        projComp = GraphComponentFactory.getInstance().getGraphComponent(proj);
                        components.add(projComp);
                    } catch (Exception e) {
                        logger.error("Failed to create graph component for " + "projector " + proj.getIdentificationString(), e);
                    }
                }
            }
            // add the devices in the groups
            for (GroupDataObject group : model.getGroups()) {
                for (AbstractDeviceDataObject proj : group.getDevices()) {
                    AbstractGraphComponent projComp = null;
                    try {
                        projComp = GraphComponentFactory.getInstance().getGraphComponent(proj);
                        components.add(projComp);
                    } catch (Exception e) {
                        logger.error("Failed to create graph component for " + "projector " + proj.getIdentificationString(), e);
                    }
                }
            }
        }
    }

    public void addToModel(AbstractGraphComponent component) {
        components.add(component);
    }

    public void removeFromModel(AbstractGraphComponent component) {
        components.remove(component);
    }

    public void cleanUp() {
        config = null;
        if (components != null) components.clear();
        components = null;
    }

    public ConfigGraph getConfigGraph() {
        return graph;
    }

    public void clear() {
        if (components != null) components.clear();
    }

    /**
     * Compares data objects by identity, not equals, and returns the first match or null.
     */
    public AbstractGraphComponent getGraphCellForDAO(AbstractDataObject dao) {
        AbstractGraphComponent retrievedGraphComponent = null;
        for (AbstractGraphComponent cell : this.components) {
            if (cell.getDataObject() == dao) {
                retrievedGraphComponent = cell;
                break;
            }
        }
        return retrievedGraphComponent;
    }

    /**
     * Compares IDs with equals and returns null when none matches.
     */
    public AbstractGraphComponent getGraphCellForComponentID(String id) {
        for (AbstractGraphComponent cell : components) {
            if (cell.getComponentID().equals(id)) return cell;
        }
        return null;
    }

    /**
     * Returns a copy, so callers such as unselectAll can iterate while the model list changes.
     */
    public List<AbstractGraphComponent> getComponents() {
        return new ArrayList<>(components);
    }

}
