// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

public abstract class BankPropertyConfig {
    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    /** The host's own items for every bank; this stand-in has none. */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean salary, boolean other) {
        return new ArrayList<>();
    }
}
