// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.egf.common.framework.lang;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {
    private final String text, key, module;

    public MultiLangEnumBridge(String text, String key, String module) {
        this.text = text;
        this.key = key;
        this.module = module;
    }

    public String getDescription() {
        return ResManager.loadKDString(text, key, module);
    }
}
