package com.ralletor.toolset.core.plugin.extensionhooks;

/**
 * Represents an extension hook for extensions that provide graph component specific properties.
 *
 */
public class CoreGraphPropertyExtensionHook extends DeviceIDBasedExtensionHook
{
    /**
     * Hook id for graph property extensions; each extension is matched by its device.id setting.
     */
    private final static String HOOK_ID = "ptoolsetcore.graph.properties";

    /**
     * Default constructor 
     */
    public CoreGraphPropertyExtensionHook()
    {
        super(CoreGraphPropertyExtensionHook.HOOK_ID);
    }

}
