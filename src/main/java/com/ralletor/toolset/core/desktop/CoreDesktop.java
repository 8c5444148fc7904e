/*
 * Builds the main desktop view. A horizontal splitter holds a vertical splitter on the left and a
 * scrollable properties section on the right; the vertical splitter puts the configuration graph
 * and its toolbar above a bottom log section. One shared instance takes workspace and
 * configuration-activation callbacks from the WorkspaceManager and responds by redrawing the
 * graph, the border title and the device status marks. One controller at a time adds its own
 * toolbar buttons and bottom panels through setController(), and they are removed again when
 * another controller replaces it. initUI() reads the splitter positions and bottom-panel
 * visibility from Settings, and cleanUp() writes them back.
 */
package com.ralletor.toolset.core.desktop;

import com.ralletor.afw.Framework;
import com.ralletor.afw.action.DefaultMultiLingualAction;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.BaseApplicationDesktop;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.LogPane;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.ConfigGraph;
import com.ralletor.toolset.core.configgraph.ConfigGraphPanel;
import com.ralletor.toolset.core.configgraph.PropertiesSection;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ConfigurationChangeListener;
import com.ralletor.toolset.core.configmngt.DataObjectStorageListener;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.ToolsetIconButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class CoreDesktop extends BaseApplicationDesktop implements ProjectionConfigurationActivationListener, WorkspaceListener, DataObjectStorageListener, ConfigurationChangeListener{

	private static final long serialVersionUID = 7549251954400721653L;

	private static final Logger   logger       = Logger.getInstanceFor(CoreDesktop.class);
    
    /**
     * Title colour of the graph border while a configuration is active; updateBorderTitle()
     * switches to black when none is.
     */
    private static final Color COLOR_ONLINE		= new Color(0x01, 0x99, 0x66);

    /**
     * Shared instance: getInstance() creates it on the first call, or a subclass installs it
     * through setInstance().
     */
    private static CoreDesktop instance;

    protected JComponent            toolbar;
    protected ConfigGraphPanel      graphContainer;
    /**
     * Vertical box under the log tab pane; setController() adds controller panels here and later
     * removes them.
     */
    protected JPanel                bottomContainer;
    protected LogPane               mainLogpanel;
    protected PropertiesSection		propertiesSection;
    protected TitledBorder          configBorder;
    protected JSplitPane            mainSplitter;
    protected JSplitPane            configPanelSplitter;
    /**
     * Divider position of the vertical splitter remembered while the bottom panel was shown;
     * showing the panel restores it, and cleanUp() saves it while the panel is hidden.
     */
    protected int                   configPanelLocation;

    protected boolean               showingBottomPanel;

    protected CoreDesktopController   controller;
    protected List<AbstractButton>  controllerToolbarButtons;
    /**
     * Panels of the current controller that were added to bottomContainer, kept so that the next
     * controller swap can remove exactly these.
     */
    protected List<JPanel>          controllerLogPanels;
    protected Configuration         currentConfiguration;
    protected TransferHandler       transferHandler;
    protected ToolsetIconButton		toggleBottomPanelButton;
    protected RefreshTimerSelectionComponent refreshTimerButton;

    /**
     * True only while initUI() runs; the resize listener waits for it to turn false before
     * repainting.
     */
    protected boolean				initializingUI;
    
    private MyImageViewport myViewPort;

    protected CoreDesktop(String id){
        super(id);
        Runnable r = new Runnable(){
            public void run(){
                createUI();
            }
        };
        // createUI() has to run on the event dispatch thread; from any other thread the
        // constructor blocks in invokeAndWait until the components exist, and an interruption or
        // failure only prints a stack trace.
        if(SwingUtilities.isEventDispatchThread()){
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }
        // Registration comes after createUI(), because the callbacks use graphContainer and
        // configBorder, which are built there.
        WorkspaceManager.getInstance().addWorkspaceListener(this);
        WorkspaceManager.getInstance().addConfigurationActivationListener(this);
        
        addComponentListener(new ComponentAdapter() {
        	@Override
        	public void componentResized(ComponentEvent e) {
        		// Polls every 150 ms until initUI() has applied the stored divider locations, so
        		// the repaint below shows the restored layout.
        		while(initializingUI){
        			try {
						Thread.sleep(150);
					} catch (Exception ex){
						// ignore
					}
        		}
        		repaint();
        		updateUI();
        	}
		});
    }

    /**
     * If setInstance() is called after this has already created a plain CoreDesktop, the older
     * instance is replaced and a warning is logged.
     */
    public static CoreDesktop getInstance(){
        if(instance == null){
            instance = new CoreDesktop(CoreDesktop.class.getName());
        }
        return instance;
    }

    /**
     * Subclasses use this to become the shared instance; replacing an existing one is allowed but
     * logged as a warning.
     */
    protected static void setInstance(CoreDesktop c){
        if(instance != null){
            logger.warning("CoreDesktop.setInstance() called, setting a" + c.getClass().getName() + " as the instance, but there was already a " + instance.getClass().getName() + " registered!");
        }
        instance = c;
    }

    /**
     * JSplitPane.add fills the left/top slot first and then the right/bottom slot, so the order of
     * adds puts the graph above the bottom section and the left splitter to the left of the
     * properties pane.
     */
    protected void createUI(){
        setLayout(new BorderLayout());

        mainSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        mainSplitter.setOneTouchExpandable(true);
        this.add(mainSplitter, BorderLayout.CENTER);

        // add the left panel
        configPanelSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        configPanelSplitter.setOneTouchExpandable(true);
        
        configPanelSplitter.add(createConfigGraphSection());
        bottomContainer = createBottomSection();
        configPanelSplitter.add(bottomContainer);
        
        mainSplitter.add(configPanelSplitter);
        
        JScrollPane scrollPane = new JScrollPane();
    	
    	// The custom viewport is kept in a field so that setBackgroundImage() can pass images to
    	// it later.
    	myViewPort = new MyImageViewport();
    	scrollPane.setViewport(myViewPort); 
    	scrollPane.getViewport().setView(getPropertiesSection());
    	// Each unit scroll step moves the properties view by 20 pixels.
    	scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        
        mainSplitter.add(scrollPane);
    }

    protected JComponent createConfigGraphSection(){
    	JPanel configPanel = new JPanel(new BorderLayout());
    	// True by default; a subclass can return false to leave the toolbar panel out of the graph
    	// section.
    	if(hasConfigGraphToolbar()){
    		configPanel.add(createDecoratedToolbar(), BorderLayout.NORTH);
    	}
		configPanel.add(createDecoratedConfigGraph(), BorderLayout.CENTER);
        return configPanel;
	}
    
	protected JPanel createDecoratedToolbar(){
		JPanel decoratedToolBar = new JPanel();
		decoratedToolBar.setBorder(new BevelBorder(BevelBorder.RAISED));
		decoratedToolBar.setLayout(new BoxLayout(decoratedToolBar, BoxLayout.Y_AXIS));
		decoratedToolBar.add(Box.createVerticalStrut(10));
		decoratedToolBar.add(Box.createHorizontalStrut(2));
		decoratedToolBar.add(getToolBar());
		decoratedToolBar.add(Box.createVerticalStrut(10));
		return decoratedToolBar;
	}

	/**
	 * Built once and cached. The decorated toolbar and getConfigGraphToolbar() return this same
	 * panel, and setController() appends controller buttons after the toggle and refresh-timer
	 * components.
	 */
	private JComponent getToolBar(){
		if (toolbar == null){
			toolbar = new JPanel();
			toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS)); 
			toolbar.setAlignmentX(LEFT_ALIGNMENT);

			toggleBottomPanelButton = new ToolsetIconButton(new DefaultMultiLingualAction("Toggle bottom panel", ImageLoader.getImageIcon("/images/general/togglebottompanel.gif")){
				public void actionPerformed(ActionEvent e){
					toggleBottomPanelVisible();
				}
			});
			
			toolbar.add(toggleBottomPanelButton);
			
			refreshTimerButton = new RefreshTimerSelectionComponent();
			toolbar.add(refreshTimerButton);
		}


		return toolbar;
	}
	
	protected ConfigGraphPanel createDecoratedConfigGraph(){
		graphContainer = createConfigGraph();
		// The title starts as the translated no-configuration text, and updateBorderTitle()
		// replaces it later.
		configBorder = new TitledBorder(Translator.tr_nc("(no configuration)", new String[0]));
	        // Takes the face of the default JLabel font and sets it to bold 12 pt, so the title
	        // follows the look and feel's font family.
	        Font f = new javax.swing.JLabel().getFont();
	        configBorder.setTitleFont(new Font(f.getFontName(), Font.BOLD, 12));
	        graphContainer.setBorder(configBorder);
	        return graphContainer;
	}
	
	protected boolean hasConfigGraphToolbar(){
		return true;
	}

    /**
     * Factory hook that a subclass can override to supply its own graph panel.
     */
    protected ConfigGraphPanel createConfigGraph(){
        return new ConfigGraphPanel();
    }

    /**
     * The bottom section starts with only the log tab. setController() adds controller panels
     * straight to this container, one below the other under the log tab.
     */
    protected JPanel createBottomSection(){
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        JTabbedPane tp = new JTabbedPane();
        mainLogpanel = new LogPane();
        tp.add("Log", mainLogpanel);
        p.add(tp);
        return p;
    }

    /**
     * Must run after createUI() and once the parent frame has its size, because the default
     * divider positions come from the frame bounds.
     */
    public void initUI(){
		initializingUI = true;
        int totWidth = Framework.getParentFrame().getBounds().width;
        int totHeight = Framework.getParentFrame().getBounds().height;
        int mainSplit = Settings.getInstance().getSettingAsInt("config.main.split.location");
        // A stored 0 means no location was saved. The divider then goes at two thirds of the frame
        // width: for 1200 px, 1200 / 3 * 2 = 800.
        if(mainSplit != 0){
            mainSplitter.setDividerLocation(mainSplit);
        } else {
            mainSplitter.setDividerLocation(totWidth / 3 * 2);
        }

        if(configPanelSplitter != null){
            showingBottomPanel = Settings.getInstance().getSettingAsBoolean("show.bottom.panel");
            configPanelLocation = Settings.getInstance().getSettingAsInt("config.bottom.split.location");
            if(configPanelLocation != 0){
                configPanelSplitter.setDividerLocation(configPanelLocation);
            } else {
                // The default bottom split is three quarters down the frame: for 800 px, 800 - 800
                // / 4 = 600.
                configPanelSplitter.setDividerLocation(totHeight - totHeight / 4);
            }

            // Called after configPanelLocation is loaded, because showing the panel restores that
            // location.
            setBottomPanelVisible(showingBottomPanel);
        }
        setRefreshInterval(Settings.getInstance().getSettingAsInt("refresh.interval"));
        Configuration actConfig = WorkspaceManager.getInstance().getActiveConfiguration();
        // Replays activation for a configuration that was already active before this view was set
        // up; previous is null, so no reset runs.
        if(actConfig != null){
            onConfigurationActivated(null, actConfig);
        }

        repaint();
        updateUI();
        // Clearing the flag lets any waiting resize listener go on and repaint.
        initializingUI = false;
    }

    /**
     * Swaps controllers. The old one gets onControlDone(), and its buttons, bottom panels and
     * properties content are removed; the new one's are then added, the graph is refreshed and
     * onControlStarted() is called. Works on the shared instance's fields and expects a non-null
     * controller.
     */
    public void setController(CoreDesktopController controller){
    	// Setting the same controller again does nothing, so its buttons and panels are not added
    	// twice.
    	if (instance.controller == controller)
    		return;
    	
    	if(instance.controller != null){
            instance.controller.onControlDone();
            if(instance.controllerToolbarButtons != null){
                for(AbstractButton b : instance.controllerToolbarButtons){
                    instance.toolbar.remove(b);
                }
                instance.controllerToolbarButtons.clear();
                instance.controllerToolbarButtons = null;
            }
            if(instance.controllerLogPanels != null){
                for(JPanel p : instance.controllerLogPanels){
                    instance.bottomContainer.remove(p);
                }
                instance.controllerLogPanels.clear();
                instance.controllerLogPanels = null;
            }
            instance.getPropertiesSection().removeAll();
    	}

        instance.controller = controller;
        
        AbstractButton[] buttons = controller.getCoreDesktopToolbarButtons();
        // The list is only created when the controller supplies buttons; a null array adds nothing
        // and leaves the list null.
        if(buttons != null && instance.controllerToolbarButtons == null){
            instance.controllerToolbarButtons = new ArrayList<AbstractButton>();
        }
        for(int i = 0; buttons != null && i < buttons.length; i++){
            instance.controllerToolbarButtons.add(buttons[i]);
            instance.toolbar.add(buttons[i]);
        }
        JPanel[] panels = controller.getCoreDesktopBottomPanels();
        if(panels != null && instance.controllerLogPanels == null){
            instance.controllerLogPanels = new ArrayList<JPanel>();
        }
        for(int i = 0; panels != null && i < panels.length; i++){
            instance.controllerLogPanels.add(panels[i]);
            instance.bottomContainer.add(panels[i]);
        }
        // The selection is read before refreshGraph() and applied again after onControlStarted(),
        // so the new controller sees the device that was selected before the swap.
        AbstractDataObject selDAO = graphContainer.getSelectedDataObject();
        graphContainer.refreshGraph();
        controller.onControlStarted();
        // Only device data objects are selected again; selectDevice() takes a device.
        if(selDAO != null && selDAO instanceof AbstractDeviceDataObject){
            AbstractDeviceDataObject device = (AbstractDeviceDataObject)selDAO; 
            logger.debug("*** Selecting device '" + device.getName() + "'");
            graphContainer.selectDevice(device);
            logger.debug("*** Device selection DONE");
        }
        graphContainer.repaint();
    }

    public CoreDesktopController getController(){
        return controller;
    }

    /**
     * Saves the layout for the next initUI(). If the panel is hidden or the divider is at 0, the
     * collapsed position would be saved, so the remembered configPanelLocation is written instead.
     */
    public void cleanUp(){
        Settings.getInstance().setSettingAsYesNo("show.bottom.panel", showingBottomPanel);
        Settings.getInstance().setSetting("config.main.split.location", mainSplitter.getDividerLocation());
        if(configPanelSplitter != null){
            if(showingBottomPanel && configPanelSplitter.getDividerLocation() > 0){
                Settings.getInstance().setSetting("config.bottom.split.location", configPanelSplitter.getDividerLocation());
            } else {
                Settings.getInstance().setSetting("config.bottom.split.location", configPanelLocation);
            }
        }
        getPropertiesSection().removeAll();
        graphContainer.removeAll();
        transferHandler = null;
    }

    public ConfigGraphPanel getConfigGraphPanel(){
        return graphContainer;
    }

    public ConfigGraph getConfigGraph(){
        return graphContainer.getGraph();
    }

    /**
     * Created lazily, because createUI() asks for it while building the scroll pane and
     * setController() and cleanUp() reach it through this getter.
     */
    public PropertiesSection getPropertiesSection(){
    	if (propertiesSection == null) {
    		propertiesSection = new PropertiesSection();
    	}
        return propertiesSection;
    }

    public AbstractGraphComponent getSelectedGraphComponent(){
        return graphContainer.getSelectedComponent();
    }

    public AbstractDataObject getSelectedDataObject(){
        return graphContainer.getSelectedDataObject();
    }

    public List<AbstractGraphComponent> getSecondarySelectedGraphComponents(){
        return graphContainer.getSecondarySelectedComponents();
    }

    public List<AbstractDataObject> getSecondarySelectedDataObjects(){
        return graphContainer.getSecondarySelectedDataObjects();
    }
    
    /**
     * Checks for a missing graph and a missing model before looking up the device's cell, and
     * returns null in either case.
     */
    public AbstractGraphComponent getComponentForDevice(AbstractDeviceDataObject device){
    	if(getConfigGraph() == null){
    		return null;
    	}
    	
    	if(getConfigGraph().getModel() == null){
    		return null;
    	}
    	
    	return getConfigGraph().getModel().getGraphCellForDAO(device);
    }

    public JComponent getConfigGraphToolbar(){
        return getToolBar();
    }

    public LogPane getLogPanel(){
        return mainLogpanel;
    }

    /**
     * The handler is also passed to the graph, so graphContainer must already hold a graph.
     */
    public void setTransferHandler(TransferHandler handler){
        transferHandler = handler;
        graphContainer.getGraph().setTransferHandler(transferHandler);
    }
    
    public void refreshGraph(){
    	refreshGraph(false);
    }
    
    /**
     * Rebuilds only when forced or when the active configuration is a different object from the
     * one last drawn, since the comparison is by reference.
     */
    public void refreshGraph(boolean force){
        // Read once on the calling thread and captured, so a queued rebuild uses the configuration
        // that was active when the refresh was asked for.
        final Configuration active = WorkspaceManager.getInstance().getActiveConfiguration();
        if(force || (currentConfiguration != active)){
            Runnable r = new Runnable(){
                @SuppressWarnings("synthetic-access")
				public void run(){
                	redoGraph(active);
                }
            };
            // On the dispatch thread the rebuild runs at once; from any other thread it is queued
            // with invokeLater and the caller does not wait.
            if(SwingUtilities.isEventDispatchThread()){
                r.run();
            } else {
                SwingUtilities.invokeLater(r);
            }
        }
    }

    /**
     * Marks the device's graph cell NOTCONNECTED when its connection check fails and sets no other
     * status. Does nothing when the device has no cell; the work runs on the dispatch thread.
     */
    public void refreshDecorator(final AbstractDeviceDataObject device){
    	Runnable r = new Runnable(){
        	@SuppressWarnings("synthetic-access")
			public void run(){
        		AbstractGraphComponent comp = getComponentForDevice(device);
        		if(comp == null){
        			return;
        		}
                if(!device.isDeviceConnectionOK()){
                	comp.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
                }
                invalidate();
                repaint();
            }
		};
		if(SwingUtilities.isEventDispatchThread()){
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
    
    /**
     * Synchronized on the graph panel so that two rebuilds do not interleave. currentConfiguration
     * is set before the null checks, so an empty graph still counts as drawn for this
     * configuration and refreshGraph() will not retry it unless forced.
     */
    protected void redoGraph(Configuration config){
        synchronized(graphContainer){
            graphContainer.refreshGraph();
            currentConfiguration = config;
            if(getConfigGraph() == null || getConfigGraph().getModel() == null){
                return;
            }
            // Every graph component's data object is checked, and the ones whose connection check
            // fails are marked NOTCONNECTED.
            for(AbstractGraphComponent comp : getConfigGraph().getModel().getComponents()){
                AbstractDeviceDataObject device = comp.getDataObject();
                if(!device.isDeviceConnectionOK()){
                    comp.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
                }
            }
            invalidate();
            repaint();
        }
    }

    public void toggleBottomPanelVisible(){
        setBottomPanelVisible(!showingBottomPanel);
    }

    /**
     * Hiding a shown panel first remembers a positive divider location so that showing can
     * restore it. The bottom is then hidden with a 0 px divider placed at the full panel height.
     * Showing restores the remembered location with a 5 px divider.
     */
    public void setBottomPanelVisible(boolean b){
        if(configPanelSplitter == null){
            return;
        }
        if(b){
            configPanelSplitter.setDividerSize(5);
            configPanelSplitter.setDividerLocation(configPanelLocation);
            bottomContainer.setVisible(true);
        } else {
            // Only a shown panel with a positive divider is remembered, so hiding twice does not
            // overwrite the saved location with the collapsed one.
            if(bottomContainer.isVisible() && configPanelSplitter.getDividerLocation() > 0){
                configPanelLocation = configPanelSplitter.getDividerLocation();
            }
            configPanelSplitter.setDividerSize(0);
            int max = this.getSize().height;
            configPanelSplitter.setDividerLocation(max);
            bottomContainer.setVisible(false);
        }
        showingBottomPanel = b;
        graphContainer.invalidate();
        graphContainer.repaint();
    }

    /**
     * Titles the graph border with the active configuration's name in the online colour, or the
     * translated no-configuration text in black, and registers this view as a change listener on
     * the active configuration.
     */
    protected void updateBorderTitle(){
        Configuration conf = WorkspaceManager.getInstance().getActiveConfiguration();
        if(conf != null){
        	conf.addConfigurationChangeListener(this);
            StringBuffer sb = new StringBuffer();
            sb.append(conf.getName());
            configBorder.setTitle(sb.toString());
            configBorder.setTitleColor(COLOR_ONLINE);
        } else {
            configBorder.setTitle(Translator.tr_nc("(no configuration)", new String[0]));
            configBorder.setTitleColor(Color.BLACK);
        }
        this.repaint();
        this.updateUI();
    }

    /**
     * Empties the graph and resets the border title; used when a configuration is replaced or is
     * closing.
     */
    protected void resetUIOnConfigChange(){
        graphContainer.clearGraph();
        updateBorderTitle();
    }

    public void onClose(){
        super.onClose();
    }

    public void onHide(){
        super.onHide();
    }

    /**
     * Applies the bottom-panel state again, because a hidden panel's divider position comes from
     * the current height, then lays out the graph components again.
     */
    public void onShow(){
        invalidate();
        setBottomPanelVisible(showingBottomPanel);
        if(graphContainer.getGraph() != null){
            graphContainer.getGraph().layoutComponents();
        }
    }

    public void onTranslate(){
        super.onTranslate();
    }

    public String getID(){
        return super.getID();
    }

    /**WorkspaceListener callbacks**/

    public void onWorkspaceAdded(Workspace workspace){
    }

    public void onWorkspaceClosed(Workspace workspace){
    }

    public void onWorkspaceOpened(Workspace workspace){
    }

    public void onWorkspaceRemoved(Workspace workspace){
    }

    /**
     * Reacts only when the new workspace brings a different active configuration: it clears the
     * selection and the graph, updates the title and rebuilds if a configuration is active.
     */
    public void onActiveWorkspaceChanged(Workspace oldWorkspace, Workspace newWorkspace){
        if(WorkspaceManager.getInstance().getActiveConfiguration() != currentConfiguration){
            graphContainer.getGraph().setSelectedComponent(null, null);
            graphContainer.clearGraph();
            updateBorderTitle();
            if(WorkspaceManager.getInstance().getActiveConfiguration() != null){
                refreshGraph();
            }
        }
    }

    /**
     * Removes the listener from the previous configuration and resets the UI before adding the
     * listener to the new one. With previous null, as initUI() passes it, only the second half
     * runs. The selection is cleared so the rebuild starts with no selected component.
     */
    public void onConfigurationActivated(Configuration previous, Configuration active){
        if(previous != null){
        	previous.removeChangeListener(this);
            resetUIOnConfigChange();
        }
        if(active != null){
            active.addChangeListener(this);
            graphContainer.getGraph().setSelectedComponent(null, null);
            refreshGraph();
            updateBorderTitle();
        }
    }

	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	public void onDataObjectStorageChange(AbstractDataObject dataObject, String attribute, Object oldValue, Object newValue) {
		// not of interest in this context
	}

	public void onDataObjectStorageSettingChange(String setting, Object oldValue, Object newValue) {
		// For the "valid" setting, newValue must be a non-null Boolean, because it is cast and
		// unboxed; false empties the graph.
		if("valid".equals(setting) && !(Boolean)newValue){
			graphContainer.clearGraph();
		}
		// Only a selected device data object has a decorator to refresh.
		AbstractDataObject selected = getSelectedDataObject();
		if(selected instanceof AbstractDeviceDataObject){
			refreshDecorator((AbstractDeviceDataObject) selected);
		}
	}

	public void onConfigurationClosing() {
		resetUIOnConfigChange();
	}

	public void onConfigurationReloaded() {
		// Forced because the reloaded configuration is the same object, so the reference check in
		// refreshGraph() would skip it.
		refreshGraph(true);
	}

	/**
	 * Ignored until the toolbar is built, because the refresh timer component lives there; the log
	 * message treats the interval as seconds.
	 */
	public void setRefreshInterval(int interval) {
		if(refreshTimerButton != null){
			logger.debug("Setting refresh interval to " + interval + " seconds");
			refreshTimerButton.onActionsetTimeout(interval);
		}
	}
	
	/**
	 * Needs createUI() to have run, since the viewport is created there.
	 */
	public void setBackgroundImage(Image image){
		myViewPort.setBackgroundImage(image);
	}
}
