package com.ralletor.toolset.core.plugin.extensionhooks;

/**
 * Extension hook for refreshing a device panel.
 * 
 */
public class RefreshExtensionHook extends DeviceIDBasedExtensionHook
{
    private final static String HOOK_ID = "ptoolsetcore.refresh";

    /**
     * Constructs an refresh extension hook
     */
    public RefreshExtensionHook()
    {
        super(RefreshExtensionHook.HOOK_ID);
    }
}
