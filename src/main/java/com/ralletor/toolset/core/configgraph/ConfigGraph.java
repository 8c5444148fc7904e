/*
 * Draws the device graph of the current configuration over a configurable background and turns
 * mouse input into selection, popup requests and viewport panning. setConfiguration moves the
 * change listener to the new configuration and discards the old ConfigGraphModel. It then builds a
 * new model from the configuration and asks the configuration's GraphLayout to place the
 * components. Storage change events add or remove single devices through the same layout. Each
 * time the graph alters a layout it records the configuration in lastConfigurationForGraph and
 * marks the configuration changed. The primary and secondary selection is kept here and reported
 * to the registered GraphComponentActionListeners.
 */
package com.ralletor.toolset.core.configgraph;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.configgraph.layout.GraphLayout;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.DataObjectStorageListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class ConfigGraph extends JComponent implements MouseListener, DataObjectStorageListener, MouseMotionListener {
	private static final long serialVersionUID = 9162015268109199752L;
	/**
	 * Used only to report a background image that fails to load in paintBackground.
	 */
	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Both fonts are used only for the placeholder text that paint draws when there is no model.
	 */
	private static Font titleFont = new Font("Verdana", Font.BOLD, 16);
	private static Font textFont = new Font("Verdana", Font.PLAIN, 14);

	private Configuration configuration;
	/**
	 * Set to the configuration each time the graph lays it out or edits its layout;
	 * layoutComponents compares against it to detect that a different configuration is now shown.
	 */
	private Configuration lastConfigurationForGraph;

	private ConfigGraphModel graphModel;

	private AbstractGraphComponent selectedComponent;
	/**
	 * Extra selections toggled by a modifier click while a primary selection exists; emptied by
	 * unselectAll and clearSelection.
	 */
	private List<AbstractGraphComponent> secondaryComponents = new ArrayList<AbstractGraphComponent>();

	public ConfigGraph() {
		addMouseListener(this);
		addMouseMotionListener(this);
		setDoubleBuffered(true);
		// With no layout manager the children keep the positions they are given, and getBounds
		// derives the graph size from their right and bottom edges.
		setLayout(null);
		secondaryComponents.clear();
	}

	public GraphLayout getGraphLayout() {
		return (configuration != null) ? configuration.getGraphLayout() : null;
	}

	public GraphUISettings getGraphUISettings() {
		return (getGraphLayout() != null) ? getGraphLayout().getGraphUISettings() : null;
	}

	public void setGraphUISettings(GraphUISettings settings) {
		if (getGraphLayout() != null) {
			getGraphLayout().setGraphUISettings(settings);
			setBackground(settings.getBackgroundColor());
			invalidate();
			repaint();
		}
	}

	/**
	 * Starts at 100x100 and grows only for a visible, unscaled image, using the configured size or
	 * the image's own size where the configured value is 0. Example: configured width 0 with an
	 * 800 px image gives width 800; configured height 50 stays at 100.
	 */
	private Dimension determineMinimalDimension(){
		Dimension dimension = new Dimension(100, 100);
		// check bounds of the image
		// reason because: it's possible that the image is large. Then the graph is much larger than before the image is
		// applied
		GraphUISettings settings = getGraphUISettings();
		// A scaled image is stretched to whatever bounds exist, so it does not enlarge the graph.
		if ((settings != null) && (settings.isImageVisible()) && (!settings.isImageScaled())) {
			try {
				Image img = settings.getBackgroundImage();
				// sometimes the image is NOT found; we should be able to keep running without it
				if (img != null) {
					// Image.getWidth(null) returns -1 while the width is still unknown, in which
					// case the max keeps the current width.
					dimension.width = Math.max(
							settings.getScaledBackgroundImageWidth() == 0 ? img.getWidth(null) : settings
									.getScaledBackgroundImageWidth(), dimension.width);
					dimension.height = Math.max(
							settings.getScaledBackgroundImageHeight() == 0 ? img.getHeight(null) : settings
									.getScaledBackgroundImageHeight(), dimension.height);
				}

			} catch (Exception e) {
			}
		}
		return dimension;
	}

	/**
	 * Returns the viewport size only when this component is the view of a JScrollPane; otherwise
	 * null, and getBounds then ignores the visible area.
	 */
	private Dimension determineAvailableDimension(){
		Container c = getParent();
		if ((c != null) && (c instanceof JViewport)) {
			JViewport viewport = (JViewport) c;
			if (viewport.getParent() instanceof JScrollPane) {
				return viewport.getSize();
			}
		}
		return null;
	}

	/**
	 * The origin is always 0,0 and the size is the largest of the minimum, the viewport size and
	 * each child's right/bottom edge. Example: a 600x400 viewport and a child at x 550 with width
	 * 120 give 670x400. getPreferredSize uses this, so the scroll pane grows to show every device.
	 */
	public Rectangle getBounds() {
		Dimension dimension = determineMinimalDimension();

		// consider the extents
		Dimension availableGUISpace = determineAvailableDimension();
		if (availableGUISpace != null) {
			dimension.width = Math.max(availableGUISpace.width, dimension.width);
			dimension.height = Math.max(availableGUISpace.height, dimension.height);
		}

		// now consider component bounds
		Component[] componentArray = getComponents();
		for (Component tmp : componentArray) {
			dimension.width = Math.max(tmp.getX() + tmp.getWidth(), dimension.width);
			dimension.height = Math.max(tmp.getY() + tmp.getHeight(), dimension.height);
		}
		return new Rectangle(0, 0, dimension.width, dimension.height);
	}
	
	
	public Dimension getPreferredSize() {
		return getBounds().getSize();
	}

	/**
	 * The order is: unregister from the old configuration, drop the selection and the old model,
	 * build a model only for a non-null configuration, lay it out, and only then register on the
	 * new configuration.
	 */
	public synchronized void setConfiguration(Configuration conf) {
		if (configuration != null) {
            configuration.removeChangeListener(this);
        }
		synchronized(this){
		    resetModel(true);
		    if(graphModel != null){
		        graphModel.cleanUp();
		    }
		    if(conf != null){
		        graphModel = new ConfigGraphModel(this, conf);
		    }
		    configuration = conf;
		}
	    layoutComponents();
		if (configuration != null) {
            configuration.addChangeListener(this);
        }
	}

	public synchronized Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * Does nothing until both a layout and a model exist.
	 */
	public synchronized void layoutComponents() {
	    if((getGraphLayout() != null) && (graphModel != null)){
	        getGraphLayout().setGraph(this);
	        getGraphLayout().layoutComponents();
            // Fix the last updated property of the configuration by the graph, set it to the last configuration set
            if(configuration != null){
		        // The first layout (no last configuration) does not mark anything changed, but
		        // switching configurations does. Example: after A is laid out, setting B finds
		        // last == A, calls B.setChanged(true), and last becomes B.
		        if(( lastConfigurationForGraph != null) && (lastConfigurationForGraph != configuration)){
		        	// force an update by explicitly setting the changed property, so synchronization when leaving the perspective will take place
		        	configuration.setChanged(true);
		        }
		        lastConfigurationForGraph = configuration;
            }
	    }
	}

    /**
     * Unlike layoutComponents, this rebuilds the model from scratch and always marks the
     * configuration changed. The revalidate and repaint calls also run without a configuration, so
     * the placeholder text is redrawn.
     */
    public synchronized void rearrangeComponents() {
        if((getGraphLayout() != null) && (configuration != null)){
            synchronized(this){
                graphModel = new ConfigGraphModel(this, configuration);
                getGraphLayout().setGraph(this);
                getGraphLayout().rearrangeComponents();
            }
            lastConfigurationForGraph = configuration;
            // explicitly set the changed property of the configuration, so synchronization when leaving the perspective will
            // take place
            configuration.setChanged(true);
        }
        revalidate();
        updateUI();
        repaint();
    }

	/**
	 * Drops the selection and detaches the layout from this graph before the model is cleaned and
	 * discarded.
	 */
	public void resetModel(boolean saveLayout) {
		synchronized(this){
			setSelectedComponent(null);
			if (getGraphLayout() != null){
				getGraphLayout().setGraph(null);
			}
			if(graphModel != null){
			    graphModel.cleanUp();
			    graphModel = null;
			}
		}
	}

	public ConfigGraphModel getModel(){
		return graphModel;
	}

	/**
	 * Forgetting lastConfigurationForGraph means the next layoutComponents will not mark its
	 * configuration changed.
	 */
	public void cleanUp(){
		if (configuration != null) {
			configuration.removeChangeListener(this);
		}
		configuration = null;
		lastConfigurationForGraph = null;
		resetModel(false);
	}

	public AbstractGraphComponent getSelectedComponent() {
		return selectedComponent;
	}

	/**
	 * Returns the live list, so changes made by callers alter the selection itself.
	 */
	public List<AbstractGraphComponent> getSecondarySelectedComponents() {
		return secondaryComponents;
	}

	/**
	 * Reselecting the current component only refreshes its properties panel and returns without
	 * notifying listeners. Otherwise the panel is reset if something was selected, everything is
	 * unselected, and the new component gets its panel, or the logo is shown for null. Only then
	 * are listeners told; e is null when the call comes from selectDevice.
	 */
	public void setSelectedComponent(AbstractGraphComponent c, MouseEvent e) {
        // refresh the properties panel every time, even if the item was selected already
        if ((selectedComponent != null) && (selectedComponent == c)) {
            selectedComponent.onPropertiesPanelRefresh();
            selectedComponent.setSelected(true);
            return;
        }else if (selectedComponent != null){
            PropertiesSection propsSection = CoreDesktop.getInstance().getPropertiesSection();
            propsSection.reset();
        }
		unselectAll();
		setSelectedComponent(c);
        if (selectedComponent != null){
            selectedComponent.onPropertiesPanelRequested();
			selectedComponent.setSelected(true);
        }else {
            CoreDesktop.getInstance().getPropertiesSection().showLogo();
        }
		for (GraphComponentActionListener l: listeners) {
            l.onSelectionChanged(c, e);
        }
	}

	/**
	 * Selection touches Swing state, so calls from other threads are deferred to the event
	 * dispatch thread.
	 */
	public void setSelectedDevice(final AbstractDeviceDataObject device) {
	        if (SwingUtilities.isEventDispatchThread()) {
	            selectDevice(device);
	        } else {
	            SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						selectDevice(device);
	                }
	            });
	        }
	}

	/**
	 * The component is looked up through the desktop's graph model; a device without a graph
	 * component leaves the selection unchanged.
	 */
	public void selectDevice(AbstractDeviceDataObject d){
        AbstractGraphComponent comp = CoreDesktop.getInstance().getConfigGraph().getModel().
                getGraphCellForDAO(d);
        if(comp != null){
            setSelectedComponent(comp, null);
            CoreDesktop.getInstance().refreshGraph();
            repaint();
        }
	}

	/**
	 * Toggles membership: a second modifier click on the same component removes it. The component
	 * is told its new state together with the current primary selection, and the primary component
	 * itself is never added.
	 */
	public void setSecundarySelectedComponent(AbstractGraphComponent c, MouseEvent e) {
		if (c.isSelected())
            // don't set secondary when it's primary.
			return;
		else {
			if (c.isSecundarySelected()) {
				c.setSecundarySelected(false);
				secondaryComponents.remove(c);
				c.onSecondaryComponentActivation(selectedComponent, false);
			} else {
				secondaryComponents.add(c);
				c.setSecundarySelected(true);
				c.onSecondaryComponentActivation(selectedComponent, true);
			}
		}
	}



	public void clearSelection() {
		clearSelection(null);
	}

	/**
	 * Unlike setSelectedComponent(null, e), this leaves the properties panel alone and always
	 * notifies listeners.
	 */
	public void clearSelection(MouseEvent e) {
		setSelectedComponent(null);
		secondaryComponents.clear();
		unselectAll();
        for(GraphComponentActionListener l : listeners){
        	l.onSelectionChanged(null, e);
        }
	}

	/**
	 * Clears both selection flags on every model component, and repaints even when there is no
	 * model.
	 */
	protected void unselectAll() {
		setSelectedComponent(null);
		if (graphModel != null) {
			for (AbstractGraphComponent comp : graphModel.getComponents()) {
				comp.setSelected(false);
				comp.setSecundarySelected(false);
				secondaryComponents.clear();
			}
		}
		repaint();
	}

	/**
	 * The background is painted first, and the children are painted over it only when a model
	 * exists. Otherwise centered red text is drawn, starting at half the graph height, and its
	 * wording depends on whether a workspace is active.
	 */
	public void paint(Graphics g) {
	    Rectangle graphBounds = getBounds();
		paintBackground(g);
		if(graphModel != null){
			super.paintChildren(g);
		}
		else {
			Graphics2D g2 = (Graphics2D) g;
			if (WorkspaceManager.getInstance().getActiveWorkspace() != null) {
				int posY = graphBounds.height / 2;
				posY = paintText(posY, "No configuration", titleFont, g2, Color.RED);
				posY = posY + 12;
			    posY = paintText(posY, "Create a new configuration", textFont, g2, Color.RED);
			    posY = posY + 5;
			    posY = paintText(posY, "or",  textFont, g2, Color.RED);
			    posY = posY + 5;
			    posY = paintText(posY, "select an existing one", textFont, g2, Color.RED);
			}
			else {
				int posY = graphBounds.height / 2;
				posY = paintText(posY, Translator.tr_nc("No workspace"), titleFont, g2, Color.RED);
				posY = posY + 12;
				posY = paintText(posY, Translator.tr_nc("There's no workspace active. To create a workspace, you should select"), textFont, g2, Color.RED);
				posY = posY + 5;
				posY = paintText(posY, Translator.tr_nc("a new workspace from the Workscape preference tab, under the File->Preferences menu."), textFont, g2, Color.RED);
			}
		}
	}

	/**
	 * Centers the text horizontally on the graph bounds, draws its baseline at ypos and returns
	 * ypos plus the line height so that callers can stack lines and add their own gaps. Example:
	 * bounds width 800 and text width 200 give x = 300.
	 */
	protected int paintText(int ypos, String txt, Font f, Graphics2D g2, Color color) {
		g2.setColor(color);
		g2.setFont(f);
		FontMetrics fm = g2.getFontMetrics(f);
		int textWidth = fm.stringWidth(txt);
		LineMetrics lm = fm.getLineMetrics(txt, g2);
		int textHeight = (int) lm.getHeight();
		Rectangle graphBounds = getBounds();
		int posX = graphBounds.width / 2 - textWidth / 2;
		g2.drawString(txt, posX, ypos);
		return ypos + textHeight;
	}

	/**
	 * Without settings, fills with the current color. Otherwise fills with the background color
	 * and then draws the image through a transparency composite. A tiled image repeats in columns
	 * of imgWidth and rows of imgHeight until the bounds are covered; any other image is drawn
	 * once at 0,0, stretched to the bounds if scaled. No image is drawn when the configured width
	 * or height is 0. Example: 500x300 bounds with 200x100 tiles give 3x3 = 9 draws.
	 */
	protected void paintBackground(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		GraphUISettings uiSettings = getGraphUISettings();
		Rectangle bounds = getBounds();
		if (uiSettings == null) {
	        g2.fillRect(0, 0, bounds.width, bounds.height);
			return;
		} else {
			Color origColor = g.getColor();
			g2.setColor(uiSettings.getBackgroundColor());
			g2.fillRect(0, 0, bounds.width, bounds.height);
			g2.setColor(origColor);
			try {
				Image image = uiSettings.getBackgroundImage();
				if ((image != null) && uiSettings.isImageVisible()) {
					AffineTransform tmp = g2.getTransform();
					Composite tmpComposite = g2.getComposite();
					// The transform and composite are saved here and restored below.
					g2.setComposite(makeComposite(uiSettings.getImageTransparancy()));

					int imgWidth = uiSettings.getScaledBackgroundImageWidth();
					if (imgWidth != 0) {
                        int imgHeight = uiSettings.getScaledBackgroundImageHeight();
						if (imgHeight != 0) {
							for (int y = 0; y < bounds.height; y += imgHeight) {
								for (int x = 0; x < bounds.width; ) {
									if (uiSettings.isImageTiled()) {
										g2.drawImage(image, x, y, imgWidth, imgHeight, this);
										x += imgWidth;
									}
									else {
										if (uiSettings.isImageScaled()) {
                                            g2.drawImage(image, x, y, bounds.width, bounds.height, this);
                                        } else {
                                            g2.drawImage(image, x, y, imgWidth, imgHeight, this);
                                        }
                                        break;
                                    }
                                }
                                if (!uiSettings.isImageTiled()) {
                                    // When image is not in tiles format it does need only to be painted once
                                    break;
                                }
                            }
                        }
                    }
					g2.setTransform(tmp);
					// the device icons are painted next with the same Graphics: only the image is transparent
					g2.setComposite(tmpComposite);
                }
			} catch(Exception e) {
				// The background color has already been filled, so a failing image leaves a plain
				// background.
				logger.error("Failed to load background image '" + uiSettings.getBackgroundImagePath() +"'");
			}
		}
	}

	/**
	 * The setting holds a transparency, so alpha is 1 minus it: a transparency of 0.25 draws at
	 * alpha 0.75.
	 */
	private AlphaComposite makeComposite(float alpha) {
		int type = AlphaComposite.SRC_OVER;
		return AlphaComposite.getInstance(type, (float) (1.0 - alpha));
	}



	/**
	 * Requires the left button; on Mac OS X the menu shortcut modifier is the trigger, elsewhere
	 * Ctrl.
	 */
	protected boolean isSecondarySelectionTrigger(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e))
			return (false);
		if(Framework.isRunningOnMacOSX()){
			int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
			boolean isTrigger = ((e.getModifiers() & mask) != 0);
			return isTrigger;
		} else {
			return e.isControlDown();
		}
	}

	/**
	 * A popup trigger goes first to the component and then to the listeners. A single left click
	 * toggles a secondary selection only when a primary exists and the modifier is held; otherwise
	 * it makes c the primary selection. Multiple clicks are ignored.
	 */
	protected void processGraphComponentMouseEvent(AbstractGraphComponent c, MouseEvent e) {
		if (e.isPopupTrigger()) {
            c.onPopupRequested(e, c.getDataObject());
            for(GraphComponentActionListener l : listeners){
            	l.onPopupRequested(c, e);
            }
        }
        else if ((SwingUtilities.isLeftMouseButton(e)) && e.getClickCount() == 1) {
		    boolean secSelect = isSecondarySelectionTrigger(e);
		    if ((selectedComponent != null) && secSelect) {
                setSecundarySelectedComponent(c, e);
		    }
		    else {
				setSelectedComponent(c, e);
		    }
        } else if ((e.getClickCount() > 1)) {
        }
	}

    /**
     * Marks the configuration changed, passes the moved component to the layout's updateComponent,
     * and revalidates so getBounds can grow to the new position.
     */
    void processGraphComponentMoved(AbstractGraphComponent c) {
        if (configuration != null) {
            // Fix the last updated property of the configuration by the graph, set it to the last configuration set
        	lastConfigurationForGraph = configuration;
            configuration.setChanged(true);
        }
        getGraphLayout().updateComponent(c);
        revalidate();

    }
    /**
     * The add method rejects duplicates, so a listener is notified once per event.
     */
    protected List<GraphComponentActionListener> listeners = new ArrayList<GraphComponentActionListener>();

    public void addGraphComponentActionListener(GraphComponentActionListener listenerToAdd) {
        if (!listeners.contains(listenerToAdd)) {
            listeners.add(listenerToAdd);
        }
    }

    public void removeGraphComponentActionListener(GraphComponentActionListener listenerToRemove) {
    	listeners.remove(listenerToRemove);
    }

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Mouse position at the start of a pan; mouseDragged measures the drag from here.
	 */
	int m_XDifference;
	int m_YDifference;

    /**
     * The desktop background image is cleared on every press. A popup trigger clears the selection
     * and notifies listeners with a null component. A left press deselects and starts panning.
     */
    public void mousePressed(MouseEvent e) {
        // Set the Background image invisible
        CoreDesktop.getInstance().setBackgroundImage(null);
        if (e.isPopupTrigger()) {
            clearSelection(e);
            for(GraphComponentActionListener l : listeners){
            	l.onPopupRequested(null, e);
            }
        } else if (SwingUtilities.isLeftMouseButton(e)){
	    	setSelectedComponent(null, e);
	        this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	        m_XDifference = e.getX();
	        m_YDifference = e.getY();
	        draggingPanel = true;
        }
    }

    /**
     * The popup trigger is checked on release as well, because platforms differ on whether the
     * press or the release reports it.
     */
    public void mouseReleased(MouseEvent e) {
    	if (draggingPanel) {
    		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		draggingPanel = false;
    	}
    	else if (e.isPopupTrigger()) {
            clearSelection(e);
    		for(GraphComponentActionListener l : listeners){
            	l.onPopupRequested(null, e);
            }
        }
    }

    boolean draggingPanel = false;
	@Override
	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * The view moves opposite to the drag and is clamped to [0, size - viewport size]. Example:
	 * view at (100,50), press at (300,200), drag to (320,190) gives a new view position of
	 * (80,60).
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (draggingPanel) {
			Container c = getParent();
			if (c instanceof JViewport) {
				JViewport jv = (JViewport)c;
				Point p = jv.getViewPosition();
				int newX = p.x - (e.getX()-m_XDifference);
				int newY = p.y - (e.getY()-m_YDifference);

				int maxX = getWidth() - jv.getWidth();
				int maxY = getHeight() - jv.getHeight();

				if (newX < 0) newX = 0;
				if (newX > maxX) newX = maxX;
				if (newY < 0) newY = 0;
				if (newY > maxY) newY = maxY;

				jv.setViewPosition(new Point(newX, newY));
			}
		}
	}

	/**
	 * Handles only structural changes of device objects, whose kind is given by a string newValue.
	 * Any other newValue becomes "", so no branch matches, but the layout is still made original
	 * and the graph repainted.
	 */
	@Override
	public void onDataObjectStorageChange(AbstractDataObject dataObject,
			String attribute, Object oldValue, Object newValue) {
		String newValueString = "";
		if (newValue instanceof String){
			newValueString = (String)newValue;
		}
		if ("STRUCTURAL.CHANGE".equals(attribute) && (dataObject instanceof AbstractDeviceDataObject)) {
			// make sure we do not restore a layout that has now been disturbed
			// TODO check if this is really required here
			configuration.getGraphLayout().makeCurrentLayoutOriginal();
			if (newValueString.equals( "STRUCTURAL.CHANGE.ADDED")) {
                addDevice((AbstractDeviceDataObject) dataObject);
            } else if (newValueString.equals( "STRUCTURAL.CHANGE.REMOVED")) {
                removeDevice((AbstractDeviceDataObject)dataObject);
            } else if (newValueString.equals( "STRUCTURAL.CHANGE.MOVED")) {
            	// a moved device needs no action here
            }
			repaint();
        }
	}

	@Override
	public void onDataObjectStorageSettingChange(String setting,
			Object oldValue, Object newValue) {
	}

	/**
	 * Re-attaches the layout to this graph, lets it add the device, and marks the configuration
	 * changed.
	 */
	private void addDevice(AbstractDeviceDataObject device) {
		if((getGraphLayout() != null) && (graphModel != null)){
			getGraphLayout().setGraph(this);
			getGraphLayout().addDeviceToGraph(device);
			// Fix the last updated property of the configuration by the graph, set it to the last configuration set
			if (configuration != null) {
				lastConfigurationForGraph = configuration;
				// explicitly set the changed property of the configuration, so synchronization when leaving the perspective will
				// take place
				configuration.setChanged(true);
			}
        }
	}

	/**
	 * The graph component is looked up before the layout removes the device, and is then removed
	 * from this container.
	 */
	private void removeDevice(AbstractDeviceDataObject projector) {
		if((getGraphLayout() != null) && (graphModel != null)){
			getGraphLayout().setGraph(this);
		    AbstractGraphComponent comp = graphModel.getGraphCellForDAO(projector);
		    getGraphLayout().removeDeviceFromGraph(projector);
		    if (comp != null) {
		        this.remove(comp);
		    }
		    comp = null;
	        // Fix the last updated property of the configuration by the graph, set it to the last configuration set
			if(configuration != null){
				lastConfigurationForGraph = configuration;
				// force an update by explicitly setting the changed property, so synchronization when leaving the perspective will take place
				configuration.setChanged(true);
			}
        }
	}

	/**
	 * Only assigns the field: it sets no flags, touches no panel and notifies no listeners.
	 */
	private void setSelectedComponent(AbstractGraphComponent sel) {
		selectedComponent = sel;
	}


}
