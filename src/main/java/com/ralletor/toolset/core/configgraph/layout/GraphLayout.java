package com.ralletor.toolset.core.configgraph.layout;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.ConfigGraph;
import com.ralletor.toolset.core.configgraph.ConfigGraphModel;
import com.ralletor.toolset.core.configgraph.GraphComponentFactory;
import com.ralletor.toolset.core.configgraph.GraphUISettings;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.Assert;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The GraphLayout.
 *
 *
 */
public class GraphLayout {

	/** Logger object. */
	private static final Logger logger = Logger.getInstanceFor(GraphLayout.class);

	/** Default horizontal gap around components. */
	private static final int DEFAULT_HGAP = 20;
	/** Default vertical gap around components. */
	private static final int DEFAULT_VGAP = 20;

	/** name of the xml tag */
	public static final String TAGNAME = "graphlayout";

	/** The current configuration. */
	private Configuration configuration;
	/** The current graph (visual). */
	private ConfigGraph graph;
	/** The graph settings. */
	private GraphUISettings graphUISettings;
	/** The original layout. */
	private List<GraphComponentLayout> origComponents;
	/** The layout list. */
	private List<GraphComponentLayout> components;

	/**
	 * Constructor.
	 *
	 * @param configuration The current configuration
	 * @param xmlEl THe xml element representing the layout
	 * @throws Exception XML parsing error
	 */
	public GraphLayout(final Configuration configuration, final Element xmlEl) throws Exception {
		this(configuration);
		this.parse(xmlEl);
	}

	/**
	 * Constructor. Initializes the layout in an empty/default value.
	 *
	 * @param configuration The current configuration
	 */
	public GraphLayout(final Configuration configuration) {
		this.configuration = configuration;
		this.origComponents = null;
		this.components = null;
		this.graphUISettings = new GraphUISettings();
	}

	/**
	 * Sets the graph.
	 *
	 * @param graph The graph
	 */
	public void setGraph(final ConfigGraph graph) {
		this.graph = graph;
	}

	/**
	 * Adds a component to the layout.
	 *
	 * @param componentToAdd The component to add to the layout
	 */
	private void addComponent(final GraphComponentLayout componentToAdd) {
		if (this.components == null) {
			this.components = new ArrayList<GraphComponentLayout>();
		}

		if (!this.components.contains(componentToAdd)) {
			this.components.add(componentToAdd);
		}
	}

	/**
	 * Removes a component.
	 *
	 * @param comp The component to remove
	 */
	private void remove(final GraphComponentLayout comp) {
		if (this.components != null) {
			this.components.remove(comp);
		}
		if (this.origComponents != null) {
			this.origComponents.remove(comp);
		}
	}

	/**
	 * Parse the graph layout.
	 *
	 * @param el The root XML element
	 * @throws Exception XML parsing exception
	 */
	private void parse(final Element el) throws Exception {
		NodeList list;
		Element tmpEl;
		Element compEl;

		if (!TAGNAME.equalsIgnoreCase(el.getTagName())) {
			//invalid rootnode
			throw new Exception("Invalid rootnode '" + el.getTagName() + "'. Expecting '" + TAGNAME + "'");
		}

		//get GraphUISettings
		list = el.getElementsByTagName(GraphUISettings.TAGNAME);
		if (list.getLength() > 0) {
			tmpEl = (Element) list.item(0);
			this.graphUISettings = new GraphUISettings(tmpEl);
		}


        //get graph layout
        list = el.getElementsByTagName(GraphComponentLayout.TAGNAME);
        if (list.getLength() > 0) {
            this.origComponents = new ArrayList<GraphComponentLayout>();
            for (int i = 0; i < list.getLength(); i++) {
                compEl = (Element) list.item(i);
                // Each cell is parsed twice so that the original and current lists never share an
                // instance. Editing the current layout then leaves the original unchanged.
                this.origComponents.add(new GraphComponentLayout(compEl));
                this.addComponent(new GraphComponentLayout(compEl));
            }
        }

	}

	/**
	 * Creates the XML element representing this layout.
	 *
	 * @param doc The owner document
	 * @return The new XML element
	 * @throws Exception Exception during XML creations
	 */
	public Element createXML(final Document doc) throws Exception {
		final Element baseEl = doc.createElement(TAGNAME);

		//layout UI settings
		if (this.graphUISettings != null) {
			baseEl.appendChild(this.graphUISettings.toXMLElement(doc));
		}

		// Not shown (the graph is detached while another configuration is shown): write the cells kept
		// from loading or from the last time it was shown.
		if (this.graph == null || this.graph.getModel() == null) {
			for (int i = 0; this.components != null && i < this.components.size(); i++) {
				baseEl.appendChild(this.components.get(i).toXMLElement(doc));
			}
			return baseEl;
		}

		final ConfigGraphModel model = this.graph.getModel();

		//layout of components
		for (final AbstractGraphComponent comp : model.getComponents()) {
			final GraphComponentLayout glc = new GraphComponentLayout();

			glc.setID(comp.getComponentID());

			final Rectangle2D bounds = comp.getBounds();
			glc.setX((int) bounds.getX());
			glc.setY((int) bounds.getY());
			glc.setWidth((int) bounds.getWidth());
			glc.setHeight((int) bounds.getHeight());


			baseEl.appendChild(glc.toXMLElement(doc));
		}

		return baseEl;
	}

	/**
	 * Cleans up the layout, its UI settings and the graph reference.
	 */
	public void cleanUp() {
		if (this.components != null) {
			this.components.clear();
			this.components = null;
		}

		if (this.graphUISettings != null) {
			this.graphUISettings.clear();
			this.graphUISettings = null;
		}

		this.graph = null;
	}

	/**
	 * Gets whether this layout contains the given component.
	 *
	 * @param comp The component
	 * @return true is the component is part of the layout, false otherwise
	 */
	public boolean contains (final AbstractGraphComponent comp) {
		return this.getLayoutComponentFor(comp.getComponentID(), false) != null;
	}


	/**
	 * Arrange the components based on the internal (or original) layout.
	 * All existing components are cleaned for every ConfigGraphCell both in the graph model (logicial representation) as well as GUI wise (physical representation)
	 */
	public void layoutComponents() {
		// Requires an original layout, which is set by parsing or by resetCurrentLayout(true).
		Assert.assertTrue(this.origComponents != null, "Cannot do layout: no original layout set.");
		Dimension graphSize = null;

		if (this.graph != null && this.graph.getModel() != null) {
			graphSize = this.graph.getSize();
		}

		// Before the graph has been realized its size is 0x0. Placement would then put every
		// component at the fallback position, so the layout is skipped.
		if (graphSize == null || graphSize.width == 0 || graphSize.height == 0) {
			logger.warning("Cannot layout components because graph size is 0x0! Layout is ignored.");
			return;
		}

		//reset current layout, copying it as the original layout
		this.resetCurrentLayout(true);

		//layout all components
		ToolsetConfigurationDataBean bean = this.configuration.getBean();
		for (AbstractDeviceDataObject device : bean.getDevices()) {
			this.addDeviceToGraph(device);
		}
	}

	/**
	 * Arrange the components based (without keeping the current situation, this is a new arrangement)
	 */
	public void rearrangeComponents() {
		this.resetCurrentLayout(false);

		if (this.graph != null && this.graph.getModel() != null) {
			final ConfigGraphModel model = this.graph.getModel();

			ToolsetConfigurationDataBean bean = this.configuration.getBean();
			final Dimension graphSize = this.graph.getSize();

			int x = DEFAULT_HGAP;
			int y = DEFAULT_VGAP;
			int maxHeight = 0;

			AbstractGraphComponent graphComponent;

			// Layout the devices
			for (AbstractDeviceDataObject device : bean.getDevices()) {
				logger.debug("Layout " + device.getIdentificationString());

				graphComponent = model.getGraphCellForDAO(device);
				if (graphComponent == null) {
					logger.warning("No graph cell found for device '"+device.getIdentificationString()+"'. DAO not added.");
				}
				else {
					this.initGraphComponent(graphComponent);

					graph.add(graphComponent);

					final Dimension dim = graphComponent.getSuggestedSize();
					// The wrap test uses only the component width, so the gap after the last one
					// in a row may fall beyond the graph edge.
					if (x + dim.width > graphSize.width) {
						y = y + maxHeight + DEFAULT_VGAP;
						maxHeight = 0;
						x = DEFAULT_HGAP;
					}

					maxHeight = Math.max(maxHeight, dim.height);
					final Rectangle rec = new Rectangle( x, y, dim.width, dim.height );
					graphComponent.setBounds(rec);

					// Cells without a matching entry in components are not updated here.
					this.updateComponent(graphComponent);
					x = x + dim.width + DEFAULT_HGAP;
				}
			}
		}
	}

	/**
	 * Initialize a graph component
	 *
	 * @param comp graph component
	 */
	private void initGraphComponent(final AbstractGraphComponent comp){
		comp.setBackground(null);
		comp.setSelectionColor(Color.RED);
		comp.setTextColor(Color.WHITE);
	}

	/**
	 * Reset the components to the original layout.
	 * All existing components are cleaned for every ConfigGraphCell both in the graph model (logicial representation) as well as GUI wise (physical representation)
	 *
	 * @param makeOriginal If true, adds the original layout otherwise not
	 */
	public void resetCurrentLayout(final boolean makeOriginal) {
		//copy the current layout as a original layout
		if (makeOriginal && this.components != null) {
			this.origComponents = new ArrayList<GraphComponentLayout>();

			GraphComponentLayout origComp;
			for (final GraphComponentLayout comp : this.components) {
				origComp = null;
				for (GraphComponentLayout oc : this.origComponents) {
					if (oc.getID().equals(comp.getID())) {
						origComp = oc;
					}
				}

				if (origComp == null) {
					//add cell
					origComp = new GraphComponentLayout();
					origComp.setID(comp.getID());
					this.origComponents.add((GraphComponentLayout) comp.clone(false));
				}

				//update the bounds
				origComp.setBounds(comp.getBounds());
			}
		}

		if (this.graph != null) {
			this.graph.removeAll();
		}
	}

	/**
	 * Makes the current graph layout the original layout.
	 */
	public void makeCurrentLayoutOriginal() {
		if (this.graph == null || this.graph.getModel() == null) {
			return;
		}

		final ConfigGraphModel model = this.graph.getModel();

		//layout of components
		for (final AbstractGraphComponent comp : model.getComponents()) {

			final GraphComponentLayout glc = new GraphComponentLayout();
			glc.setID(comp.getComponentID());

			//original layout component
			final GraphComponentLayout origLayout = this.getLayoutComponentFor(comp.getComponentID(), true);

			if (origLayout != null) {
				origLayout.setBounds(comp.getBounds());
			}
		}
	}

	/**
	 * Gets the GraphComponentLayout corresponding with the given ID.
	 *
	 * @param id The component ID
	 * @param orig If true, uses the original layout otherwise the actual layout
	 * @return The GraphComponentLayout object or null before the layout was initialized or the component was not found
	 */
	private GraphComponentLayout getLayoutComponentFor(final String id, final boolean orig) {
		// A null list returns null instead of throwing, so callers can tell an uninitialized
		// layout from a missing component.
		if (orig && this.origComponents == null) {
			return null;
		}

		if (!orig && this.components == null) {
			return null;
		}

		//search in the selected layout
		for (final GraphComponentLayout layoutComp : (orig? this.origComponents : this.components)) {
			// The first match wins.
			if (id.equals(layoutComp.getID())) {
				return layoutComp;
			}
		}

		return null;
	}

	/**
	 * Checks whether the given region (specified by the rectangle R) overlaps any other component.
	 *
	 * @param r The rectangle
	 * @return true if the given region overlaps another component, false otherwise
	 */
	private boolean isRegionOccupied(final Rectangle r) {
		if (this.components == null) {
			return false;
		}

		for (final GraphComponentLayout comp : this.components) {
			if (comp.overlaps(r)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Gets the graph UI settings.
	 *
	 * @return the graph UI settings
	 */
	public GraphUISettings getGraphUISettings() {
		return this.graphUISettings;
	}

	/**
	 * Sets the GraphUISettings object.
	 *
	 * @param settings The GraphUISettings object
	 */
	public void setGraphUISettings(final GraphUISettings settings) {
		this.graphUISettings = settings;
	}

	/**
     * Remove the device from the graph model and layout.
     *
     * @param device The device
     */
	public void removeDeviceFromGraph(final AbstractDeviceDataObject device) {
		final ConfigGraphModel model;
		GraphComponentLayout layoutComp;
		String compID;

		if (this.graph == null || this.graph.getModel() == null) {
			return;
		}

		model = this.graph.getModel();

		//get the graph component
		AbstractGraphComponent graphComponent = model.getGraphCellForDAO(device);
		if (graphComponent == null) {
			return;
		}

		//remove the graphcomponent from the model (logical)
		model.removeFromModel(graphComponent);
		try {
			graphComponent.onComponentRemovedFromGraph();
		} catch (Exception e) {
			logger.error("Failed to notify the removal of the graph component for device "+device.getIdentificationString(), e);
		}

		//find and remove the GraphComponentLayout of the component
		compID =  graphComponent.getComponentID();
		layoutComp = null;
		layoutComp = this.getLayoutComponentFor(compID, false);
		this.remove(layoutComp);
		layoutComp = null;
	}

	/**
     * Place one device correctly on the graph.
     *
     * @param device The device
     */
    public void addDeviceToGraph(final AbstractDeviceDataObject device) {
        final ConfigGraphModel model;
        GraphComponentLayout layoutComp;
        int compWidth;
        int compHeight;
        int compX;
        int compY;
        int reqWidth;
        int reqHeight;
        String compID;
        boolean foundSpace;
        Rectangle rec;
        Dimension graphSize = null;
    	AbstractGraphComponent graphComponent;

		if (this.graph != null && this.graph.getModel() != null) {
			graphSize = this.graph.getSize();
		}

		//Layout can only be done if the ConfigGraph is initialized. If not, size ==0
		if (graphSize == null || graphSize.width == 0 || graphSize.height == 0) {
			logger.warning("ERROR: graph is not initialized (0-size).");
			logger.warning("Arrange has been skipped.");
			return;
		}

		model = this.graph.getModel();

		//get the graph component
		graphComponent = model.getGraphCellForDAO(device);

		// A cell missing from the model is created and added here. If creation fails, the device
		// is logged and skipped.
		if(graphComponent == null){
			try {
				graphComponent = GraphComponentFactory.getInstance().getGraphComponent(device);

				//add the graphcomponent to the model (logical)
		        model.addToModel(graphComponent);
			} catch (Exception e) {
				logger.error("Failed to create graph component for device "+device.getIdentificationString(), e);
				return;
			}
		}

		//find the GraphComponentLayout in which the new component must be placed
		compID =  graphComponent.getComponentID();
		layoutComp = null;
		// A stored position is reused only when an original layout was loaded. Otherwise a free
		// spot is searched for.
		if (this.origComponents != null) {
			//search in current layout
			layoutComp = this.getLayoutComponentFor(compID, false);
		}

		if (layoutComp == null) {
			//determine the layout of the new component
			compWidth  = (int) graphComponent.getSuggestedSize().getWidth();
			compHeight = (int) graphComponent.getSuggestedSize().getHeight();
			compX = DEFAULT_HGAP;
			compY = DEFAULT_VGAP;

			// The reserved area includes the trailing gaps, so neighbouring cells stay at least 20
			// pixels apart.
			reqWidth = compWidth + DEFAULT_HGAP;
			reqHeight = compHeight + DEFAULT_VGAP;

			//use the best place for non-overlapping component
			foundSpace = false;
			// Candidate slots are scanned left to right in steps of reqWidth, then row by row in
			// steps of reqHeight. Once the rows pass the graph height, the search gives up with
			// (0,0).
			while (!foundSpace) {
				if (compX + reqWidth > graphSize.width) {
					compX = DEFAULT_VGAP;
					compY += reqHeight;
					if (compY > graphSize.height) { //fail
						compX = 0;
						compY = 0;
						foundSpace = true;
						break;
					}
				}

				if (this.isRegionOccupied(new Rectangle(compX, compY, reqWidth, reqHeight))) {
					compX += reqWidth;
				}
				else {
					foundSpace = true;
				}
			}

			layoutComp = new GraphComponentLayout();
			layoutComp.setID(compID);
			layoutComp.setX(compX);
			layoutComp.setY(compY);
			layoutComp.setWidth(compWidth);
			layoutComp.setHeight(compHeight);
		}

		rec =layoutComp.getBounds();

		// A cell with a zero size is invalid and not added to the graph. (0,0), the top-left corner,
		// is a valid place: dragging clamps to it, and it is the fallback when no free space was found.
		if (rec.width==0 || rec.height==0 ) {
			Assert.assertTrue(false, "Invalid layout: component " + compID + " has 0 bounds.");
		}
		else {
			this.initGraphComponent(graphComponent);

			this.graph.add(graphComponent);
			graphComponent.setBounds(rec);
			this.addComponent(layoutComp);
		}
    }

    /**
     * Updates the layout of a component.
     *
     * @param c The AbstractGraphCell
     */
    public void updateComponent(final AbstractGraphComponent c) {
        if (this.components != null) {
            for (final GraphComponentLayout layoutComp : this.components) {
                if (c.getComponentID().equals(layoutComp.getID())) {
                	layoutComp.setX(c.getX());
                	layoutComp.setY(c.getY());
                	layoutComp.setWidth((int) c.getSuggestedSize().getWidth());
                	layoutComp.setHeight((int) c.getSuggestedSize().getHeight());
                }
            }
        }
    }

}
