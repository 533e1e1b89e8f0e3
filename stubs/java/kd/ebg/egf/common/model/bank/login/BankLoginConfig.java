// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import lombok.Getter;

@Getter
public class BankLoginConfig {
    private final String key;
    private final MultiLangEnumBridge mlName;
    private final MultiLangEnumBridge mlDesc;
    private final String defaultValue;
    private final boolean encrypt;
    private final boolean mustInput;
    private String kind = "text";
    private int maxValueNum;
    private boolean readOnly;
    private boolean hidden;

    public BankLoginConfig(String key, MultiLangEnumBridge mlName, MultiLangEnumBridge mlDesc, String defaultValue, boolean encrypt, boolean mustInput) {
        this.key = key;
        this.mlName = mlName;
        this.mlDesc = mlDesc;
        this.defaultValue = defaultValue;
        this.encrypt = encrypt;
        this.mustInput = mustInput;
    }

    public BankLoginConfig set2Date8() {
        kind = "date8";
        return this;
    }

    public BankLoginConfig set2Integer() {
        kind = "integer";
        return this;
    }

    public BankLoginConfig set2MaxValueNum(int max) {
        maxValueNum = max;
        return this;
    }

    public BankLoginConfig set2ReadOnly() {
        readOnly = true;
        return this;
    }

    public BankLoginConfig setHidden(boolean hide) {
        hidden = hide;
        return this;
    }
}
