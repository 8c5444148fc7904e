package com.ralletor.toolset.core.plugin.extensionhooks;

/**
 * Represents an extension hook that registers the different supported devices for 
 * the different implemented graphs of the core.
 *
 */
public class GraphSupportedDevices_ExtensionHook extends DeviceIDBasedExtensionHook
{
    private final static String HOOK_ID = "ptoolsetcore.graph.supported.device";

    /**
     * Default constructor
     */
    public GraphSupportedDevices_ExtensionHook()
    {
        super(GraphSupportedDevices_ExtensionHook.HOOK_ID);
    }
}
