/*
 * Swing action that opens the properties of a graph device through the core graph property
 * extension hook. The device is either fixed by the package-private constructor or taken from the
 * desktop's selected graph component at click time. The hook is given the device, the extension
 * registered for the device type is looked up, and its handler is run with the hook's ID. Handler
 * failures are logged rather than thrown, so the click never propagates an exception.
 */
package com.ralletor.toolset.core.configgraph;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhooks.CoreGraphPropertyExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ConfigGraphPropertyAction extends AbstractAFWAction {
   private static final long serialVersionUID = -8874627658160988176L;
   private AbstractDeviceDataObject device;

   /**
    * Used where the action should follow the current graph selection; the icon is loaded at 25x25.
    */
   public ConfigGraphPropertyAction() {
      super(Translator.tr_nc("Properties", new String[0]));
      Icon icon = ImageLoader.getImageIcon("/images/general/projector_preferences.png", 25, 25);
      this.setIcon(icon);
   }

   /**
    * Binds the action to one device, ignoring whatever is selected when it fires.
    */
   ConfigGraphPropertyAction(AbstractDeviceDataObject device) {
      super(Translator.tr_nc("Properties", new String[0]));
      this.device = device;
      Icon icon = ImageLoader.getImageIcon("/images/general/projector_preferences.png", 25, 25);
      this.setIcon(icon);
   }

   public void actionPerformed(ActionEvent e) {
      // A device fixed at construction is always used; otherwise the current selection is read
      // on each invocation.
      AbstractDeviceDataObject device = this.device;
      if (device == null) {
         final AbstractGraphComponent selComp = CoreDesktop.getInstance().getSelectedGraphComponent();
         device = selComp.getDataObject();
      }

      if (device != null) {
         CoreGraphPropertyExtensionHook hook = ToolsetCoreModule.getCoreGraphPropertyHook();
         // The device is stored in the hook's environment before processing so the handler can
         // read which device it should show.
         EnvVar.setDevice(hook, device);
         Extension ext = hook.getExtensionForDeviceID(device.getType());

         try {
            ext.getHandler().process(ext, hook, hook.getHookID());
         } catch (ExtensionInvokeException ex) {
            this.getLogger().error("Error invoking " + hook.getHookID(), ex);
         } catch (Exception ex) {
            this.getLogger().error("Error processing " + hook.getHookID(), ex);
         }
      }

   }
}
