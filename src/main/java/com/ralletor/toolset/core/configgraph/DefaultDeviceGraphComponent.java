/*
 * Fallback graph component for a device, whose appearance and lifecycle are delegated to the
 * extension registered for the device's type in the graph supported devices hook. Creation and
 * removal events pass the device and this component into the hook's environment, then run the
 * extension handler with the event name. When no extension matches, creation sets an unsupported
 * label and icon and logs a warning, while removal only logs.
 */
package com.ralletor.toolset.core.configgraph;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.plugin.extensionhooks.GraphSupportedDevices_ExtensionHook;
import com.ralletor.toolset.plugin.Extension;

public class DefaultDeviceGraphComponent extends AbstractGraphComponent {
   private static final long serialVersionUID = 990891934472102537L;
   private static final Logger logger = Logger.getInstanceFor(DefaultDeviceGraphComponent.class);

   public DefaultDeviceGraphComponent(AbstractDeviceDataObject device) throws Exception {
      super(device);
   }

   /**
    * Builds an identity string from type, name and connection details; for example type A, name B
    * and no communication object gives DeviceDataObject::type=A,name=B&commtype=none.
    */
   public String getComponentID() {
      AbstractDeviceDataObject device = this.getDataObject();
      StringBuilder sb = new StringBuilder();
      sb.append("DeviceDataObject::");
      sb.append("type=");
      sb.append(device.getType());
      sb.append(",name=");
      sb.append(device.getName());
      CommunicationDataObject commDao = device.getCommunicationDAO();
      if (commDao != null) {
         sb.append(",commtype=");
         sb.append(commDao.getType());
         sb.append(",address=");
         sb.append(commDao.getAddress());
         // Ethernet adds address and port, serial adds the port, and any other communication type
         // stops after the generic address.
         if (commDao.isEthernetComm()) {
            sb.append(",eth.address=");
            sb.append(commDao.getEthernetAddress());
            sb.append(",eth.port=");
            sb.append(commDao.getEthernetPort());
         } else if (commDao.isSerialComm()) {
            sb.append(",serial.port=");
            sb.append(commDao.getSerialPort());
         }
      } else {
         sb.append("&commtype=none");
      }

      return sb.toString();
   }

   protected void onComponentCreated() throws Exception {
      AbstractDeviceDataObject device = this.getDataObject();
      GraphSupportedDevices_ExtensionHook hook = ToolsetCoreModule.getGraphSupportedDevices_ExtensionHook();
      Extension ext = hook.getExtensionForDeviceID(device.getType());
      if (ext != null) {
         // Both environment values must be set before processing, since the handler receives only
         // the extension, the hook and the event name.
         EnvVar.setDevice(hook, device);
         EnvVar.setGraphComponent(hook, this);
         ext.getHandler().process(ext, hook, "component.created");
      } else {
         // Without an extension the component stays usable: the label names the unrecognised type
         // and a generic icon is shown.
         String label = "Unsupported projector (" + device.getType() + ")";
         this.setLabel(label);
         this.setImageIconPath("/images/general/unknown_device.gif");
         logger.warning("No extension found for projector with device.id='" + device.getType() + "' (" + device.getClass().getName() + ")");
      }

   }

   /**
    * Called when the component leaves the graph so the extension can release anything it attached
    * on creation; a missing extension only produces a warning.
    */
   public void onComponentRemovedFromGraph() throws Exception {
      AbstractDeviceDataObject device = this.getDataObject();
      GraphSupportedDevices_ExtensionHook hook = ToolsetCoreModule.getGraphSupportedDevices_ExtensionHook();
      Extension ext = hook.getExtensionForDeviceID(device.getType());
      if (ext != null) {
         EnvVar.setDevice(hook, device);
         EnvVar.setGraphComponent(hook, this);
         ext.getHandler().process(ext, hook, "component.removed");
      } else {
         logger.warning("No extension found for device with device.id='" + device.getType() + "' (" + device.getClass().getName() + ")");
      }

   }
}
