/*
 * Shared factory that turns a device data object into a graph component. It asks the extension
 * registered for the device type in the graph component hook to build the component. If no
 * extension exists, the handler fails or it returns null, a DefaultDeviceGraphComponent is created
 * instead.
 */
package com.ralletor.toolset.core.configgraph;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;

public class GraphComponentFactory {
   private static final Logger logger = Logger.getInstanceFor(GraphComponentFactory.class);
   /**
    * Created lazily by getInstance or replaced through setInstance.
    */
   private static GraphComponentFactory instance;

   private GraphComponentFactory() {
   }

   public static GraphComponentFactory getInstance() {
      if (instance == null) {
         instance = new GraphComponentFactory();
      }

      return instance;
   }

   /**
    * Replaces the shared factory; replacing an existing one still succeeds but logs a warning.
    */
   protected static void setInstance(GraphComponentFactory graphComponentFactory) {
      if (instance != null) {
         logger.warning("CoreDesktop.setInstance() called, but theres already an instance created!");
      }

      instance = graphComponentFactory;
   }

   public AbstractGraphComponent getGraphComponent(AbstractDeviceDataObject deviceDataObject) throws Exception {
      AbstractGraphComponent graphComponent = null;
      // The device goes into the hook's environment before lookup, since the handler is processed
      // with a null event and gets the device only from there.
      EnvVar.setDevice(ToolsetCoreModule.getGraphComponentExtensionHook(), deviceDataObject);
      Extension ext = ToolsetCoreModule.getGraphComponentExtensionHook().getExtensionForDeviceID(deviceDataObject.getType());
      if (ext != null) {
         try {
            // The handler's result is cast inside the try, so a result of another type is logged
            // like any other failure and then falls back.
            graphComponent = (AbstractGraphComponent)ext.getHandler().process(ext, ToolsetCoreModule.getGraphComponentExtensionHook(), null);
         } catch (Exception e) {
            logger.error("Failed to invoke extension handler", e);
         }
      }

      // Only an exception from the DefaultDeviceGraphComponent constructor reaches the caller.
      return graphComponent != null ? graphComponent : new DefaultDeviceGraphComponent(deviceDataObject);
   }
}
