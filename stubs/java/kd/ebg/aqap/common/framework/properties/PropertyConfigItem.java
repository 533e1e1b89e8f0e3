// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.common.framework.properties;

import java.util.List;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class PropertyConfigItem {
    private String key;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc;
    private List<String> sourceNames;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;
    private boolean mustInput;
    private boolean readonly;
    private boolean isHide;
    private String type;

    /** The setting of this key, else the first default value. */
    public String getCurrentValue() {
        String value = RequestContextUtils.getParameter().getBankParameter(key);
        return StringUtils.isNotEmpty(value) ? value : defaultValues.get(0);
    }
}
