// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.aqap.common.framework.match;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.StringJoiner;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();
    private Map<String, String> rule = Map.of();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /** Set by the start from the bank's getDetailUniqueRule(). */
    public void setRule(Map<String, String> detailUniqueRule) {
        rule = detailUniqueRule;
    }

    /** The values of the rule's fields: accNo from the argument, the others from the json. */
    public String getReceiptNo(String accNo, String date, String json) {
        JSONObject values = JSON.parseObject(json);
        StringJoiner receipt = new StringJoiner("_");
        for (String field : rule.keySet()) {
            receipt.add("accNo".equals(field) ? accNo : String.valueOf(values.get(field)));
        }
        return receipt.toString();
    }
}
