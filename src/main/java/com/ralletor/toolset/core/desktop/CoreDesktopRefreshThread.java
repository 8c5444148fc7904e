package com.ralletor.toolset.core.desktop;

import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.BackgroundModule;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.PropertiesSection;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.plugin.extensionhooks.RefreshExtensionHook;
import com.ralletor.toolset.core.refreshmngr.RefreshManager;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.toolset.plugin.Extension;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Each run does one refresh pass. The selected component's property panels go first, then every
 * device of the active configuration if decorators are enabled. The pass ends by reporting done to
 * RefreshManager.
 */
public class CoreDesktopRefreshThread extends Thread {

    private final static Logger logger = Logger.getInstanceFor(CoreDesktopRefreshThread.class);
    private static int counter = 1;
    private BackgroundModule coreModule;
    private boolean refreshDecorators;
    private static boolean someOneWaitsForThread = false;
    private static final Object objectWaitForThread = new Object();
    private static final Object objectExecuteThread = new Object();
    
    public CoreDesktopRefreshThread(BackgroundModule coreModule){
        this(coreModule, true);
    }
    
    public CoreDesktopRefreshThread(BackgroundModule coreModule, boolean refreshDecorators){
        super("CoreRefreshThread_"+(counter++));
        this.coreModule = coreModule;
        this.refreshDecorators = refreshDecorators;
    }
    
    @Override
	public void run() {
		// This returns at once if run() is called directly on the event dispatch thread instead of
		// being started as a thread.
		if(SwingUtilities.isEventDispatchThread()){
			logger.warning("CoreDesktopRefreshThread called from dispatch thread!");
			return;
		}
    	// At most one thread queues behind the running pass. A later thread exits, because the one
    	// already waiting will do the same refresh; it still reports its round done, since the
    	// waiting thread may have been started without the module.
    	synchronized (objectWaitForThread) {
			if(someOneWaitsForThread){
				// someone waits for refresh execution so this thread is obsolete
				RefreshManager.getInstance().done(coreModule);
				return;
			}
			someOneWaitsForThread = true;
		}    			
       	// This lock keeps passes from overlapping.
       	synchronized (objectExecuteThread) {			
			synchronized (objectWaitForThread) {
				// The flag is cleared once execution starts, so one new thread may queue behind
				// this pass.
				someOneWaitsForThread = false;
			}
	        

	        // 1st refresh the selected graph component as this has the highest prio (if any)
	        RefreshExtensionHook extHook = ToolsetCoreModule.getRefresh_ExtensionHook();
	        // The dispatch thread may clear or change the selection meanwhile, so it is read once.
	        AbstractGraphComponent selComp = CoreDesktop.getInstance().getSelectedGraphComponent();
	        if(selComp != null){
	            if(selComp.getDataObject() != null){
		            AbstractDeviceDataObject deviceDao = selComp.getDataObject();
		            PropertiesSection propsSection = CoreDesktop.getInstance().getPropertiesSection();
		            List<RefreshablePanel> refreshables = propsSection.getRefreshablePanels();
		            // NOTE: we only set the refreshable panels
		            EnvVar.setRefreshablePanels(extHook, refreshables);
		            // set the device to null to indicate try to refresh the selected panel only!
		            EnvVar.setDevice(extHook, null);
		            Extension ext = extHook.getExtensionForDeviceID(deviceDao.getType()); 
		            if(ext != null){
		                try{
		                    ext.getHandler().process(ext, extHook, "ptoolset.refresh");
		                } catch(Exception e){
		                	logger.error("Failed to refresh for plugin ext (" + ext.getHookID()+")", e);
		                }
		            }
	            }
	        }
	
	        // refresh all devices
	        if(refreshDecorators){
	            Configuration configuration = WorkspaceManager.getInstance().getActiveConfiguration();
	            if(configuration != null){
	            	ToolsetConfigurationDataBean bean = configuration.getBean();
		            List<AbstractDeviceDataObject> devices = bean.getDevices();
		            for(AbstractDeviceDataObject device : devices){
		                // Clearing the panels means the extension refreshes the whole device
		                // rather than the selected panels.
		                EnvVar.setRefreshablePanels(extHook, null);
		                EnvVar.setDevice(extHook, device);
		                Extension ext = extHook.getExtensionForDeviceID(device.getType());
		                if(ext != null){
		                    try{
		                        ext.getHandler().process(ext, extHook, "ptoolset.refresh");
		                    } catch(Exception e){
		                    	logger.error("Failed to refresh for plugin ext (" + ext.toString()+")", e);
		                    }
		                    // Decorators are refreshed only for devices that have an extension,
		                    // even when processing failed.
		                    CoreDesktop.getInstance().refreshDecorator(device);
		                }
		            }
	            	CoreDesktop.getInstance().repaint();
	            }
	        }
	        
	        // This is reached even when an extension fails, since those exceptions are logged and
	        // swallowed.
	        RefreshManager.getInstance().done(coreModule);
       	}
    }

}
