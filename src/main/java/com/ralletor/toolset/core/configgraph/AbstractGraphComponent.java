package com.ralletor.toolset.core.configgraph;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLineLabel;
import com.ralletor.afw.ui.MultiLingualLabel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.configgraph.DecoratorRegionSuggestion.Position;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.CoreDesktopController;
import com.ralletor.toolset.core.desktop.UnsupportedDeviceException;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Abstract base class that displays as swircblet on the confiuration graph.
 * Subclasses will need to:
 * <ol>
 *  <li> Supply a default constructor</li>
 *  <li> Call setLabel(String)</li>
 *  <li> Call setImageIcon(ImageIcon)</li>
 *  <li>Call setOverImagePath(String)</li>
 * </ol>
 */
public abstract class AbstractGraphComponent extends JComponent implements MouseListener, MouseMotionListener {    
	
	/**
	 * Enumeration type used to specify the status of a device. Each value
	 * corresponds to an icon that is used by the {@link GraphComponent_StatusDecorator}
	 */
	public static enum Status {
		NORMAL,
		WARNING,
		WARNING_BLINK,
		ERROR,
		ERROR_BLINK,
		NOTCONNECTED,
		UNKNOWN;
	}	
		
	// ========================================================================	
	
	//## Class/Instance variables and properties --------------------------------------------------
	
	
	/** List of decorators that should be used to decorate GraphComponents. */
	private static List<GraphComponentDecorator> decorators = new ArrayList<GraphComponentDecorator>();
	
	/** Stroke used by AbstractGraphComponent to draw the selection rectangle. */
	protected final BasicStroke SELECTION_LINE = new BasicStroke(3.0f,
												   BasicStroke.CAP_ROUND,
												   BasicStroke.JOIN_MITER,
												   10.0f,
												   new float[] {0f, 6f, 0f, 6f},
												   0.0f);
	
	/** Stroke used by AbstractGraphComponent to draw the secundary selection rectangle. */
	protected final BasicStroke SECUNDARY_SELECTION_LINE = new BasicStroke(3.0f,
												   BasicStroke.CAP_ROUND,
												   BasicStroke.JOIN_MITER,
												   10.0f,
												   new float[] {0f, 6f, 0f, 6f},
												   0.0f);
	
	
	/** Label of the switchblet. */
	protected String label;

	/** Switchblet pixel map used when device is enabled. */
	protected Image enabledImage;
	
	/** Switchblet pixel map used when device is disabled. */
	protected Image disabledImage;
	
	/** Pixel Map displayed under switchblet when the mouse is hovering over it. */
	protected Image overImage;
	
	/** If true, subclass must display AbstractSwircblet selection decoration. */
	protected boolean selected = false;
	
	/** If true, subclass must display AbstractSwircblet secundary selection decoration. */
	protected boolean secundarySelected = false;
		
	/** Color used to draw the background of the label. */
	protected Color background;
	
	/** COlor used to draw the text of the label. */
	protected Color textColor;
	
	/** Color used to paint the primary selection border around the swircblet. */
	protected Color selectionColor;
	
	/** Color used to paint the secundary selection border around the swircblet. */
	protected Color secundarySelectionColor;
	
	/** Current status (eg. warning, error) of the device represented by this component. */
	protected Status deviceStatus = Status.UNKNOWN;
		
	/** Reference to the logger */
	private Logger logger = Logger.getInstanceFor(this);
		
	/** Reference to the dataobject represented by this component.*/
	private AbstractDeviceDataObject deviceDAO;	
	
	/** Suggestions for this swircblet. */
	private List<DecoratorRegionSuggestion> suggestionList = new ArrayList<DecoratorRegionSuggestion>();
	

	// ========================================================================	
		
	//## Static initializers ---------------------------------------------------------------------
	
	static {
		// The status decorator is registered first, so it takes the cardinal slot whenever it
		// returns a cardinal suggestion.
		decorators.add(new GraphComponent_StatusDecorator());
	}
	
	// ========================================================================	
	
	//## Constructors ----------------------------------------------------------------------------
	
	/**
	 * Creates a graph component to represent the specified device. 
	 * @param inDeviceDAO Reference to device.
	 */
	protected AbstractGraphComponent(AbstractDeviceDataObject inDeviceDAO) throws Exception {
		// inDeviceDAO must not be null. It is dereferenced below and again on every paint.
		deviceDAO = inDeviceDAO;
		
		setTextColor(Color.RED);
		// background is held in this class's own field, and getBackground returns it, so null is
		// reported as is rather than falling back to the parent's background.
		setBackground(null); 
		
		setSelectionColor(Color.RED);
		setSecundarySelectionColor(Color.LIGHT_GRAY);
		
		addMouseListener(this);
		addMouseMotionListener(this);
		
		// The status starts as UNKNOWN and changes only when the connection is reported as not OK.
		if(!inDeviceDAO.isDeviceConnectionOK()) {
			setDeviceStatus(Status.NOTCONNECTED);
		}
		
		// notify subclass that it is instantiated.
		onComponentCreated(); 
	}
	
	// ========================================================================  
	// === Public API ========================================================= 
	// ========================================================================
	

	/**
	 * Unregisters this component as its own mouse listener.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	/**
	 * @param s The label of the switchblet.
	 */
	public void setLabel(String s) {
		label = s;
	}

	/**
	 * @return Returns the label.
	 */
	public String getLabel() {
		return label;
	}
	
	
	/**
	 * Sets the image path for the switchblet. The enabled image is loaded from
	 * this path, the disabled image is a grayed version of it.
	 * 
	 * @param imagePath The image path 
	 */
	public void setImageIconPath(String imagePath) {
		// Both images are cleared first, so a null path or a failed lookup leaves no image from an
		// earlier call; the enabled size then reads 0x0.
		enabledImage = null;
		disabledImage = null;
		
		if (imagePath != null) {
			ImageIcon icon = ImageLoader.getImageIcon(imagePath);
			
			if (icon != null) {
				enabledImage = icon.getImage();
				disabledImage = new ImageIcon(GrayFilter.createDisabledImage(enabledImage)).getImage();
			} else {
				logger.error("Failed to set icon: cannot find image icon in " +imagePath);
			}
		}
	}	
	
	/**
	 * Sets the image that must be displayed when the cursor is hovering over
	 * the switchblet.
	 * 
	 * @param imagePath The image path for image.
	 */
	public void setOverImagePath(String imagePath) {
		overImage = null;
		
		if (imagePath != null) {
			ImageIcon icon = ImageLoader.getImageIcon(imagePath);
			if (icon != null) {
				overImage = icon.getImage();
			}
		}
	}	
	
	/**
	 * @return Accessor to the dataobject represented by this component.
	 */
	public AbstractDeviceDataObject getDataObject() {
		return deviceDAO;
	}
	
	/**
	 * @return The dimension specified by the subclass.
	 */
	protected Dimension getActualSize() {
		// Minimum, maximum and preferred sizes all report the current size, so layout managers
		// cannot stretch or shrink the component. The size comes from calcOffset during paint.
		Dimension current = super.getSize();
		if ((current.width == 0) || (current.height == 0)) {
			int width = getSize().width;
			int height = getSize().height;
			
			return new Dimension(width, height);		
		} else {
			return current;
		}
	}
	
	protected Dimension getEnabledImageSize() {
		if (enabledImage != null) {
			// Image.getWidth(null) and getHeight(null) return -1 while the size is not yet known.
			return new Dimension(enabledImage.getWidth(null), enabledImage.getHeight(null));
		} else {
			return new Dimension(0, 0);
		}
	}
	
	public Dimension getMaximumSize() {
		return getActualSize();
	}

	public Dimension getMinimumSize() {
		return getActualSize();
	}

	public Dimension getPreferredSize() {
		return getActualSize();
	}

	public Dimension getSize(Dimension rv) {
		return getActualSize();
	}	

	
	/** 
	 * @param b If true, must paint selection decoration around component. 
	 */
	public void setSelected(boolean b) {
		// Unlike setSecundarySelected, this does not repaint, so the caller must trigger the
		// repaint.
		selected = b;
	}	

	/** 
	 * @return If true, must paint selection decoration around component. 
	 */
	public boolean isSelected() {
		return selected;
	}	

	public void setSecundarySelected(boolean b) {
		secundarySelected = b;
		
		repaint();
	}
	
	public boolean isSecundarySelected() {
		return secundarySelected;
	}
	
	
	public Color getBackground() {
		return background;
	}
		
	public void setBackground(Color c) {
		background = c;
	}
	
	public Color getTextColor() {
		return textColor;
	}
	
	public void setTextColor(Color c) {
		textColor = c;
	}	
		
	/**
	 * @param c Color used to decorate the component when selected.
	 */
	public void setSelectionColor(Color c) {
		selectionColor = c;
	}	
	
	/**
	 * @return Color used to decorate the component when selected.
	 */
	public Color getSelectionColor() {
		return selectionColor;
	}

	/**
	 * @return Color used to decorate the component when secundary selected.
	 */	
	public Color getSecundarySelectionColor() {
		return secundarySelectionColor;
	}
	
	/**
	 * @param c Color used to decorate the component when secundary selected.
	 */	
	public void setSecundarySelectionColor(Color c) {
		secundarySelectionColor = c;
	}
	
	/**
	 * @param s The status (eg. warning, error, ...) of the device represented by this icon.
	 */
	public void setDeviceStatus(Status s) {
		// The field is set on the caller's thread at once. Only the UI refresh is moved onto the
		// event-dispatch thread, and it runs inline when already there.
		deviceStatus = s;
		
		Runnable r = new Runnable() {
			public void run()  {
				updateUI();			
				repaint();
			}
		};
		
		// invoke in event-dispatch thread
		if(SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}	
	
	/**
	 * @return The status (eg. warning, error, ...) of the device represented by this icon.
	 */
	public Status getDeviceStatus() {
		return deviceStatus;
	}
	
	/**
	 * Sets the position of the component on the graph WITHOUT updating the datamodel. 
	 */
	protected void setPosition(int x, int y) {
		// Only the location changes; the current width and height are kept.
		Rectangle r = getBounds();
		setBounds(x, y, r.width, r.height);
	}
	
	
	public void onPropertiesPanelRequested() {
		CoreDesktopController controller = CoreDesktop.getInstance().getController();
		
		try {
			// The fallback panel is built only when the controller rejects the device as
			// unsupported.
			controller.onGraphComponentActivated(this);
		} catch(UnsupportedDeviceException e) {
			// update properties panel synchronously			
			PropertiesSection propsSection = CoreDesktop.getInstance().getPropertiesSection();
			propsSection.reset();
			
			PropertiesPanel panel = new PropertiesPanel("device");
				
			AbstractDeviceDataObject device = getDataObject();
			
			if (device != null) {
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
				
				panel.add(Box.createVerticalStrut(10));
				
				Box b = Box.createHorizontalBox();
				TitledBorder border = new TitledBorder("");
				border.setTitleColor(Color.RED);
				border.setTitle(Translator.tr_nc("Unsupported device", new String[0]));
				
				b.setBorder(border);
				
				JLabel lbl = new JLabel(ImageLoader.getImageIcon("/images/msgpanel/msg_warning.gif"));
				b.add(lbl);
				b.add(Box.createHorizontalStrut(10));
				
				MultiLineLabel mlLbl = new MultiLineLabel();
				// A message from the exception takes precedence over the generic text naming the
				// device type.
				if(e.getMessageResource() != null) {
					mlLbl.setText(e.getMessageResource());
				} else {
					mlLbl.setText(Translator.tr_nc("There's no plug-in for device of type '%P%'.", new String[] { device.getType() }));
				}
				
				b.add(mlLbl);				
				panel.add(b);
				
				panel.add(Box.createVerticalStrut(10));
			} else {
				panel.add(new MultiLingualLabel("Unknown dataobject: '" +deviceDAO.getLabel() +"'."));
			}

			// set panel
			propsSection.setPropertiesPanel(panel);
			
			// refresh UI
			Runnable r = new Runnable() {
				public void run()  {
					CoreDesktop.getInstance().updateUI();
				}
			};
			
			// invoke in event-dispatch thread
			if(SwingUtilities.isEventDispatchThread()) {
				r.run();
			} else {
				SwingUtilities.invokeLater(r);
			}		
		}
	}	
	
	public void onPropertiesPanelRefresh() {
		CoreDesktopController controller = CoreDesktop.getInstance().getController();
		
		try {
			AbstractGraphComponent[] components = new AbstractGraphComponent[] { this };
			controller.onGraphComponentSelected(components);
		} catch(UnsupportedDeviceException e) {
			logger.error("Failed to call handle graph component selection for '" +getLabel() +"'", e);
		}
	
	}
	
	public void onPopupRequested(MouseEvent e, AbstractDataObject dao) {
		AbstractDeviceDataObject device = null;
		
		if(dao instanceof AbstractDeviceDataObject) {
			device = (AbstractDeviceDataObject)dao;
		} else {
			logger.error("Invalid dataobject to show popup menu for. Expecting DeviceDataObject, not a " +dao.getClass().getName());
			return;
		}			
		
		// first allow the controller to add the components to the popup menu..
		CoreDesktopController controller = CoreDesktop.getInstance().getController();
		
		try {
			// The controller may return null. An empty menu stands in, so the component's own two
			// actions are always shown.
			JPopupMenu controllerPopup = controller.onGraphComponentPopupRequested(this);
			
			if(controllerPopup == null) {
				controllerPopup = new JPopupMenu();
			}
						
			// if controller has returned popupmenu, copy all components to our popup menu.

			if (controllerPopup != null) {
				JPopupMenu fullPopupMenu = new JPopupMenu();
				
				fullPopupMenu.add(new ConfigGraphPropertyAction(device));
				fullPopupMenu.add(new ToggleProjectorConnectionAction(device));
				
				// A separator is added only when there are controller items to follow the
				// component's own actions.
				if(controllerPopup.getComponentCount() > 0) {
					if(fullPopupMenu.getComponentCount() > 0) {
						// add separator
						fullPopupMenu.addSeparator();
					}
				
					// getComponents returns a copy of the array, so iterating it stays valid while
					// each add moves the component out of controllerPopup.
					for(Component comp : controllerPopup.getComponents()) {
						fullPopupMenu.add(comp);
					}
				}
					
				fullPopupMenu.show(this, e.getX(), e.getY());
			}			
		} catch (UnsupportedDeviceException ex) {
			logger.error("Failed to get popup for graphcomponent: " +ex.getMessage());
		}
	}
	

	/**
	 * Subclasses can override this method to be notified when this swircblet was detected
	 * as a secunday selection. By default, this method informs the controller via
	 * {@link CoreDesktopController#onSecondaryGraphComponentActivated}.
	 * 
	 * @param primaryComponent   The swircblet that was primary selected.
	 * @param selected	If true, this swircblet was detected as a secundary selection. If false,
	 * 					this swircblet was deselected as a secundary selection, meaning that
	 * 					no swircblet is currently shown as a secundary selection.
	 */
	public void onSecondaryComponentActivation(AbstractGraphComponent primaryComponent, boolean selected) {
		
    	// inform controller that we have a secundary selection
    	CoreDesktopController controller = CoreDesktop.getInstance().getController();
    	
    	try {    		
    		// When deselected, null is passed as the secondary component to signal that there is
    		// no secondary selection.
    		controller.onSecondaryGraphComponentActivated(selected ? this : null, primaryComponent);
    	} catch(UnsupportedDeviceException ex) {
    		logger.debug("Error while invoking onSecondaryGraphComponentActivated() " +ex.getMessage());
    	}
	}
	
	/**
	 * Subclasses must implement this method to return an identifier that uniquely
	 * identifies the component type.
	 * 
	 * @return A unique identifier for the component type.
	 */
	public abstract String getComponentID();
	
	// ========================================================================
	// === Abstract methods (subclass responsibility) =========================
	// ========================================================================
	
	/**
	 * Subclasses must override this method to perform initializing work after the
	 * instance has been properly constructed. 
	 */
	protected abstract void onComponentCreated() throws Exception;
	
	/**
	 * Subclasses must override this method to perform work needed when the component
	 * is removed from the graph, eg. eventually notifying another component that this
	 * component is removed. 
	 */
	public abstract void onComponentRemovedFromGraph() throws Exception;

	// ========================================================================	
	// === Decorators =========================================================
	// ========================================================================
	
		
	/**
	 * Adds the specified decorator to the list of decorators.
	 */
	public static void addDecorator(GraphComponentDecorator decorator) {
		// The decorator list is static, so a change affects every graph component. Call
		// refreshDecorators afterwards to redraw the graph.
		decorators.add(decorator);
	}
	
	/**
	 * Removes the specified decorator to the list of decorators.
	 */
	public static void removeDecorator(GraphComponentDecorator decorator) {
		decorators.remove(decorator);
	}
	
	public static void refreshDecorators() {
		Runnable updater = new Runnable() {
			public void run() {
				CoreDesktop.getInstance().getConfigGraph().repaint();
				CoreDesktop.getInstance().getConfigGraph().updateUI();
			}
		};		
		
		// invoke in swing-event queue
		if(SwingUtilities.isEventDispatchThread()) {
			updater.run();
		} else {
			SwingUtilities.invokeLater(updater);
		}		
	}
	
	
	// ========================================================================
	// === Overridden methods =================================================
	// ========================================================================	
				
	
	/**
	 * Paints the label and image. 
	 * 
	 * @param g The graphics context used for painting.
	 */	
	public void paint(Graphics g) {
		// Painting also sizes the component. getSuggestedRegion clears and rebuilds
		// suggestionList, and calcOffset reads that list and calls setSize, so both must run
		// before anything reads the size or the offsets. Both calcOffset calls set the same size;
		// they differ only in which offset they return.
		final Graphics2D g2 = (Graphics2D) g;		
		super.paint(g2);

		// get first decorator, this will be our main decorator. 
		DecoratorRegionSuggestion suggestionCardinalRegion = getSuggestedRegion();
		Dimension cardinalOffset = calcOffset(suggestionCardinalRegion, true);
		Dimension centerOffset = calcOffset(suggestionCardinalRegion, false);
			
		Dimension imgDim = getEnabledImageSize();
		
		// A disabled component draws the grayed copy that setImageIconPath made from the enabled
		// image.
		Image imgToShow = isEnabled() ? enabledImage : disabledImage;

		Rectangle region = new Rectangle(0, 0, imgDim.width, imgDim.height);
		//Custom paint functions Before
		if (suggestionCardinalRegion.getDecorator() != null){
			suggestionCardinalRegion.getDecorator().decorateBeforePaint(this, g2, region, cardinalOffset.width, cardinalOffset.height);
		}
		for( DecoratorRegionSuggestion suggestion : suggestionList) {
			if ( suggestion.getPosition() == Position.CENTER){
				// Each CENTER decorator is centered on the image center. For example, with the
				// center at (25, 36) and a 20x10 suggestion, it is drawn from (15, 31).
				suggestion.getDecorator().decorateBeforePaint(this, g2, region, centerOffset.width - (suggestion.getDimension().width / 2), centerOffset.height - (suggestion.getDimension().height / 2));
			}
		}
		//Paint component's image
		
		
		 Rectangle imageRegion = new Rectangle(centerOffset.width - imgDim.width / 2,centerOffset.height - imgDim.height / 2, imgDim.width, imgDim.height);

		 g2.setColor(Color.WHITE);
		 // The fill lies under the image, so transparent pixels show the parent group's color, or
		 // white when there is no group color. deviceDAO must not be null here.
		 if(deviceDAO.getParent() != null &&  deviceDAO.getParent() instanceof GroupDataObject && ((GroupDataObject)deviceDAO.getParent()).getColor() != null) {
			 g2.setColor(((GroupDataObject)deviceDAO.getParent()).getColor());
		 }
		 g2.fillRect(imageRegion.x, imageRegion.y, imageRegion.width, imageRegion.height);
		 g2.drawImage(imgToShow, imageRegion.x, imageRegion.y, imageRegion.width, imageRegion.height,null);
		
		
		//Paint active selection decoration
		if (selected){
			g2.setStroke(SELECTION_LINE);
			g2.setColor(selectionColor);
			g2.drawRect(0, 0,getSize().width - 1 , getSize().height - 1);
		}
		
		//Paint secundary selection decoration
		if (secundarySelected){
			g2.setStroke(SECUNDARY_SELECTION_LINE);
			g2.setColor(secundarySelectionColor);
			g2.drawRect(0, 0,getSize().width - 1 , getSize().height - 1);
		}
		
		//Custom paint functions After
		if (suggestionCardinalRegion.getDecorator() != null){
			suggestionCardinalRegion.getDecorator().decorateAfterPaint(this, g2, region, cardinalOffset.width, cardinalOffset.height , imageRegion);
		}
		for( DecoratorRegionSuggestion suggestion : suggestionList) {
			if ( suggestion.getPosition() == Position.CENTER){
				suggestion.getDecorator().decorateAfterPaint(this, g2, region, centerOffset.width - (suggestion.getDimension().width / 2), centerOffset.height - (suggestion.getDimension().height / 2) , imageRegion);
			}
		}

		// Every paint reports this component to the graph layout, after calcOffset has fixed its
		// size and before the next layout pass.
		CoreDesktop.getInstance().getConfigGraph().getGraphLayout().updateComponent(this);

		
		return;
	}
	
	private Dimension getCenterDimension(){
		Graphics2D g2 = (Graphics2D) getGraphics();
		if (g2 == null){
			g2 =  (Graphics2D)CoreDesktop.getInstance().getGraphics();
		}
		
		// create region for device painting
		Rectangle region;
		Dimension imageDimension = getEnabledImageSize();
		if ( imageDimension != null){
			region = new Rectangle(0, 0, getEnabledImageSize().width, getEnabledImageSize().height);
		} else {
			region = new Rectangle(0, 0, 0, 0);
		}
		
		suggestionList.clear();
		// check decorator suggestions
		int  i = 0;
		for (GraphComponentDecorator decorator : decorators) {
			DecoratorRegionSuggestion suggestion = decorator.getSuggestionBeforePaint(this, g2, region);
			if(suggestion != null) {
				suggestionList.add(suggestion);
				i++;
			}
		}
		g2.dispose();
		//Calculate center position
		Dimension centerdimension = getEnabledImageSize();
		for( DecoratorRegionSuggestion suggestion : suggestionList) {
			if ( suggestion.getPosition() == Position.CENTER){
				centerdimension.height = Math.max(suggestion.getDimension().height, centerdimension.height);
				centerdimension.width = Math.max(suggestion.getDimension().width, centerdimension.width);
			}
		}
		return centerdimension;
		
	}
	
	private DecoratorRegionSuggestion getSuggestedRegion(){
		//init pre conditions
		DecoratorRegionSuggestion suggestionCardinalRegion = null;
		// getGraphics returns null while the component is not displayable. The desktop's graphics
		// then serve as the context for decorators to measure against.
		Graphics2D g2 = (Graphics2D) getGraphics();
		if (g2 == null){
			g2 =  (Graphics2D)CoreDesktop.getInstance().getGraphics();
		}
		
		// create region for device painting
		Rectangle region;
		Dimension imageDimension = getEnabledImageSize();
		if ( imageDimension != null){
			region = new Rectangle(0, 0, getEnabledImageSize().width, getEnabledImageSize().height);
		} else {
			region = new Rectangle(0, 0, 0, 0);
		}
	
		// The list is shared state. Each call replaces the suggestions from the previous call, and
		// getCenterDimension rebuilds it in the same way.
		suggestionList.clear();
		// check decorator suggestions
		int  i = 0;
		for (GraphComponentDecorator decorator : decorators) {
			DecoratorRegionSuggestion suggestion = decorator.getSuggestionBeforePaint(this, g2, region);
			if(suggestion != null) {
				suggestionList.add(suggestion);
				i++;
			}
		}
		
		g2.dispose();
		//Select the first cardinal suggestion
		int cntr = 0;
		
		// Only the first NORTH, EAST, SOUTH or WEST suggestion is kept, in the order the
		// decorators were registered. The rest are counted only to produce the warning below.
		for( DecoratorRegionSuggestion suggestion : suggestionList) {
			if( (suggestion.getPosition() == Position.NORTH) 
					|| (suggestion.getPosition() ==  Position.EAST)
					|| (suggestion.getPosition() ==  Position.SOUTH)
					|| (suggestion.getPosition() ==  Position.WEST)){
				if (suggestionCardinalRegion == null) {
					suggestionCardinalRegion = suggestion;
				} 

				cntr++;
			}
		}
		
		if ( cntr > 1){
			logger.warning("More than one Decorator has been detected on the NORTH. EAST, SOUTH or WEST region !");
			logger.warning("Only Decorator " +suggestionCardinalRegion.getDecorator().toString()+ " will be drawn" );
		}
		
		// if no suggestions are supplied, create a "default" suggestion
		if (suggestionCardinalRegion == null) {
			// With no cardinal suggestion, a 0x0 placeholder is returned so callers can always
			// read a dimension and call getDecorator without checking for null.
			suggestionCardinalRegion = new DecoratorRegionSuggestion();
			suggestionCardinalRegion.setDimension(new Dimension(0,0));
		} 
		
		return suggestionCardinalRegion;
	}
	
	private Dimension calcOffset( DecoratorRegionSuggestion suggestedRegion, boolean returnCardinalOffset ){
		//Calculate center position
		Dimension centerdimension = getEnabledImageSize();
		for( DecoratorRegionSuggestion suggestion : suggestionList) {
			if ( suggestion.getPosition() == Position.CENTER){
				centerdimension.height = Math.max(suggestion.getDimension().height, centerdimension.height);
				centerdimension.width = Math.max(suggestion.getDimension().width, centerdimension.width);
			}
		}
		
		 
		//calculate offset
		Dimension cardinalOffset = new Dimension(0,0);
		Dimension centerOffset = new Dimension(0,0);
		if( suggestedRegion.getPosition() == Position.NORTH){
			if ( suggestedRegion.getWidth() >= centerdimension.getWidth()){
				// Dimension.setSize(double, double) rounds up, so odd halves land one pixel lower
				// or further right. For example, getWidth() 33 gives 33 / 2 = 16.5, which becomes
				// 17. Terms written with .width or .height divide as integers first, so 33 / 2
				// gives 16 there.
				centerOffset.setSize(suggestedRegion.getWidth() / 2,suggestedRegion.getHeight() + (centerdimension.height / 2));
			} else {
				cardinalOffset.setSize((centerdimension.getWidth() / 2) - (suggestedRegion.getDimension().width / 2),0);
				centerOffset.setSize(centerdimension.getWidth() / 2, suggestedRegion.getHeight() + (centerdimension.getHeight() / 2));
			}
			// The component is resized here, during paint. Worked example for NORTH with a 32x32
			// center area and a suggestion 50 wide and 20 high: the size becomes max(32, 50) + 1 =
			// 51 by 32 + 20 + 1 = 53.
			setSize((int)Math.max( centerdimension.getWidth(), suggestedRegion.getDimension().getWidth()) + 1 , (int)(centerdimension.getHeight() + suggestedRegion.getHeight()) + 1 );
		} else if (suggestedRegion.getPosition() == Position.EAST){
			if ( suggestedRegion.getHeight() >= centerdimension.getHeight()){
				centerOffset.setSize(centerdimension.getWidth() / 2, suggestedRegion.getHeight() / 2);
				cardinalOffset.setSize(centerdimension.getWidth(), 0);
			} else {
				centerOffset.setSize(centerdimension.getWidth() / 2, centerdimension.getHeight() / 2);
				cardinalOffset.setSize(centerdimension.getWidth(), (centerdimension.getHeight() / 2) -(suggestedRegion.getHeight() / 2));
			}
			setSize((int)(centerdimension.getWidth() + suggestedRegion.getDimension().getWidth()) + 1, (int)Math.max(centerdimension.getHeight(), suggestedRegion.getHeight()) + 1);
		} else if (suggestedRegion.getPosition() == Position.SOUTH){
			if (suggestedRegion.getWidth() >= centerdimension.getWidth()){
				centerOffset.setSize(suggestedRegion.getWidth() / 2, centerdimension.height / 2);
				cardinalOffset.setSize(0,centerdimension.getHeight());
			} else {
				cardinalOffset.setSize((centerdimension.getWidth() / 2) - (suggestedRegion.getDimension().width / 2),centerdimension.getHeight());
				centerOffset.setSize(centerdimension.getWidth() / 2, centerdimension.getHeight() / 2);
			}
			setSize((int)Math.max( centerdimension.getWidth(), suggestedRegion.getDimension().getWidth()) + 1 , (int)(centerdimension.getHeight() + suggestedRegion.getHeight()) + 1);
		}
		else if (suggestedRegion.getPosition() == Position.WEST){
			if ( suggestedRegion.getHeight() >= centerdimension.getHeight()){
				centerOffset.setSize(suggestedRegion.getWidth() + (centerdimension.getWidth() / 2) , suggestedRegion.getHeight() / 2);
				cardinalOffset.setSize(0, 0);
			} else {
				centerOffset.setSize(suggestedRegion.getWidth() + (centerdimension.getWidth() / 2) , centerdimension.getHeight() / 2);
				cardinalOffset.setSize(0, (centerdimension.getHeight() / 2) -(suggestedRegion.getHeight() / 2));
			}
			setSize((int)(centerdimension.getWidth() + suggestedRegion.getDimension().getWidth()) + 1, (int)Math.max(centerdimension.getHeight(), suggestedRegion.getHeight()) + 1);
		} 
		else { // default behaviour
			// This branch is taken when no cardinal suggestion was found. The center area is
			// centered, there is no cardinal offset, and one pixel is added on each axis as in the
			// cardinal branches.
			setSize((int) (centerdimension.getWidth() + 1), (int)(centerdimension.getHeight() +1));
			centerOffset.setSize(new Dimension((int) (centerdimension.getWidth() / 2), (int)(centerdimension.getHeight() / 2)));
		}
		
		if ( returnCardinalOffset){
			return cardinalOffset;
		} else {
			return centerOffset;
		}
	}
	
	public Dimension getSuggestedSize(){
		DecoratorRegionSuggestion suggestionCardinalRegion = getSuggestedRegion();
		Dimension cardinalDimension = suggestionCardinalRegion.getDimension();
		Dimension centerDimension = getCenterDimension();
		int height =  centerDimension.height;
		int width = centerDimension.width;
		// Check sizes 
		if ( suggestionCardinalRegion.getPosition().equals(Position.NORTH)){
			width = Math.max(cardinalDimension.width , width);
			height += cardinalDimension.height;
		} else if ( suggestionCardinalRegion.getPosition().equals(Position.EAST)){
			height = Math.max(cardinalDimension.height, height);
			width += cardinalDimension.width;
		} else if ( suggestionCardinalRegion.getPosition().equals(Position.SOUTH)){
			width = Math.max(cardinalDimension.width, width);
			height += cardinalDimension.height;
		} else if (suggestionCardinalRegion.getPosition().equals(Position.WEST)){
			height = Math.max(cardinalDimension.height,height);
			width += cardinalDimension.width;
		} 
		return new Dimension(width , height );
				
	}
				
	/**
	 * Shows the move cursor when this component is selected, the default
	 * cursor otherwise.
	 * 
	 * @param e The MouseEvent
	 */
	public void mouseEntered(MouseEvent e) {
		if(isSelected()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Restores the default cursor when the mouse is NOT hovering over this
	 * component anymore. 
	 * 
	 * @param e The MouseEvent
	 */	
	public void mouseExited(MouseEvent e) {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Forwards popup triggers to the configuration graph. 
	 * 
	 * @param e The MouseEvent
	 */	
	public void mousePressed(MouseEvent e) {
		// notify the graph that we were clicked
		ConfigGraph graph = CoreDesktop.getInstance().getConfigGraph();
		
		// The popup trigger is checked on both press and release because platforms differ in which
		// event reports it.
		if(e.isPopupTrigger()) {
			graph.processGraphComponentMouseEvent(this, e);
		}
	}

	/**
	 * Processes the mouse release event.
	 * 
	 * @param e The mouse event.
	 */	
	public void mouseReleased(MouseEvent e) {
		ConfigGraph graph = CoreDesktop.getInstance().getConfigGraph();
		
		if(e.isPopupTrigger()) {
			graph.processGraphComponentMouseEvent(this, e);
		} else {
			// Only a drag that actually moved the component counts as a move. Otherwise a
			// left-button release is handled as a click.
			if(wasDragged) {
				// keep the component inside the visible area of the graph.
				if (getX() < 0) {
					this.setPosition(0, getY());
				}
				
				if (getY() < 0) {
					this.setPosition(getX(), 0);
				}			
				
		    	// notify graph that component was effectively moved via user interaction.
		    	graph.processGraphComponentMoved(this);
		    } else if(SwingUtilities.isLeftMouseButton(e)) {
		    	graph.processGraphComponentMouseEvent(this, e);
		    	// This reapplies the cursor, because handling the click may have changed the
		    	// selected state that mouseEntered checks.
		    	mouseEntered(e); // needed to pick up right cursor
		    }
		}
		
		// Both flags are reset on every release, including popup releases, so the next drag starts
		// with a fresh anchor.
		dragging = false;
		wasDragged = false;
	}
	

	/**
	 * Does nothing. 
	 * 
	 * @param e The mouse event.
	 */	
	public void mouseMoved(MouseEvent e) {}
	
	/**
	 * Does nothing. 
	 * 
	 * @param e The mouse event.
	 */	
	public void mouseClicked(MouseEvent e) {}
	
	/** Start drag-x offset */
	private int dragStartX = 0;
	
	/** Start drag-y offset */
	private int dragStartY = 0;
	
	/** If true, a drag is in progress. */
	protected boolean dragging;
	
	/** If true, was already dragged. */
	protected boolean wasDragged;
	
	/**
	 * Is called when the mouse is being dragged. Moves the component and
	 * refreshes the graph.
	 * 
	 * @param e The mouse event that triggered this operation.
	 */
	public void mouseDragged(MouseEvent e) {
		Rectangle r  = getBounds();
	
		int posX = r.x;
		int posY = r.y;
			
		// The first drag event only records where inside the component the pointer grabbed it and
		// does not move anything. A press followed by one drag event therefore still counts as a
		// click on release.
		if (!dragging) {
			// initialize the drag mechanism
			dragging = true;
			
			// set delta's
			dragStartX = e.getX();
			dragStartY = e.getY();			
		} else {
			
			// drag is in progress, update the object location
			posX += e.getX() - dragStartX;
			posY += e.getY() - dragStartY;
			
			wasDragged = true;
		}

		// move to new position.
		setBounds(posX, posY, r.width, r.height);
		
    	// guarantee that the managed instance is updated.
		ConfigGraph graph = CoreDesktop.getInstance().getConfigGraph();
		// The graph is invalidated and repainted so it lays out and redraws with the new bounds.
		graph.invalidate();
		graph.repaint();
	}	
		
	/*
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
	
	// ========================================================================
	// === Accesors ===========================================================
	// ========================================================================		
	
	protected Logger getLogger() {
		return logger;
	}
}
