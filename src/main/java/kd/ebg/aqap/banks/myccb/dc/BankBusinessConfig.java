/*
 * Declares this bank channel's business parameters as static property items, built once when the
 * class loads, and returns them from getAllPropertyConfigItems after the items the parent class
 * supplies. The items MYCCB_DC_SALARY_CHOOSE and MYCCB_DC_SALARY_PAY are read at run time through
 * salaryChoose and salaryPay, which return each item's current value. Four more items describe the
 * salary-payment interface and carry the PAY_FOR_SALARY_PARAM type, and three of those are hidden
 * and read-only.
 */
package kd.ebg.aqap.banks.myccb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {


    /**
     * Chooses the transaction used to sync salary-payment results: "200100" for the result query
     * or "200201" for the per-detail result query. The names and values are the same codes, input
     * is required, and "200201" is the default until a user picks otherwise.
     */
    private static final PropertyConfigItem MYCCB_DC_SALARY_CHOOSE = PropertyConfigItem.builder()
            .key("MYCCB_DC_SALARY_CHOOSE")
            .mlName(new MultiLangEnumBridge("代发同步付款接口选择","BankBusinessConfig_0","ebg-aqap-banks-myccb-dc"))
	        .mlDesc(Lists.newArrayList(
	        	new MultiLangEnumBridge("代发同步付款接口选择 ","BankBusinessConfig_1","ebg-aqap-banks-myccb-dc"), 
	        	new MultiLangEnumBridge("1)200100：使用接口代发工资结果查询 (200100交易)","BankBusinessConfig_2","ebg-aqap-banks-myccb-dc"), 
	        	new MultiLangEnumBridge("2)200201：使用接口代发工资结果明细查询 (200201交易)，默认方式","BankBusinessConfig_3","ebg-aqap-banks-myccb-dc")))
            .sourceNames(Lists.newArrayList("200100","200201"))
            .sourceValues(Lists.newArrayList("200100","200201"))
            .mustInput(true)
            .defaultValues(Lists.newArrayList("200201"))
            .build();
	
    /**
     * Lists the linked salary-payment interface, whose single option and default is "300002", so
     * the required field has only one choice. Unlike the two selectable items, its key has no bank
     * prefix.
     */
    private static final  PropertyConfigItem myccb_dc_SALARY_SELECT = PropertyConfigItem.builder().key("SALARY_SELECT")
    		.mlName(new MultiLangEnumBridge("关联接口","BankBusinessConfig_4","ebg-aqap-banks-myccb-dc"))
    		.mlDesc(Lists.newArrayList(
    			new MultiLangEnumBridge("已对接的代发业务接口:","BankBusinessConfig_5","ebg-aqap-banks-myccb-dc"), 
    			new MultiLangEnumBridge("1)代发工资(300002交易)","BankBusinessConfig_6","ebg-aqap-banks-myccb-dc")))
            .mlSourceNames(Lists.newArrayList(
            	new MultiLangEnumBridge( "代发工资(300002交易)","BankBusinessConfig_7","ebg-aqap-banks-myccb-dc")
            ))                
            .sourceValues(Lists.newArrayList("300002"))
            .defaultValues(Lists.newArrayList("300002"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    
    /**
     * Hidden, read-only item whose one option and default is "toBeAdd". The next two items follow
     * the same pattern with their own keys and labels.
     */
    private static final  PropertyConfigItem myccb_dc_SALARY_SAME_BANK = PropertyConfigItem.builder().key("SALARY_SAME_BANK")
    		.mlName(new MultiLangEnumBridge("是否支持同行代发工资","BankBusinessConfig_8","ebg-aqap-banks-myccb-dc"))
    		.mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资","BankBusinessConfig_8","ebg-aqap-banks-myccb-dc") ))
            .mlSourceNames(Lists.newArrayList(
            	new MultiLangEnumBridge("待补充","BankBusinessConfig_9","ebg-aqap-banks-myccb-dc")
            ))                   
            .sourceValues(Lists.newArrayList("toBeAdd"))
            .defaultValues(Lists.newArrayList("toBeAdd"))
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    private static final  PropertyConfigItem myccb_dc_SALARY_OTHER_BANK = PropertyConfigItem.builder().key("SALARY_OTHER_BANK")
    		.mlName(new MultiLangEnumBridge("是否支持跨行代发工资","BankBusinessConfig_10","ebg-aqap-banks-myccb-dc"))
    		.mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资","BankBusinessConfig_10","ebg-aqap-banks-myccb-dc")))
            .mlSourceNames(Lists.newArrayList(
            	new MultiLangEnumBridge("待补充","BankBusinessConfig_9","ebg-aqap-banks-myccb-dc")
            ))
            .sourceValues(Lists.newArrayList("toBeAdd"))
            .defaultValues(Lists.newArrayList("toBeAdd"))
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    private static final  PropertyConfigItem myccb_dc_SALARY_BATCH_SIZE = PropertyConfigItem.builder().key("SALARY_BATCH_SIZE")
    		.mlName(new MultiLangEnumBridge("每批笔数","BankBusinessConfig_11","ebg-aqap-banks-myccb-dc"))
    		.mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数。","BankBusinessConfig_12","ebg-aqap-banks-myccb-dc") ))
            .mlSourceNames(Lists.newArrayList(
            	new MultiLangEnumBridge( "待补充","BankBusinessConfig_9","ebg-aqap-banks-myccb-dc")
            ))      
            .sourceValues(Lists.newArrayList("toBeAdd"))
            .defaultValues(Lists.newArrayList("toBeAdd"))
            .readonly(true)
            .isHide(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * Returns the value currently set for MYCCB_DC_SALARY_CHOOSE, whose allowed values are
     * "200100" and "200201".
     */
    public static String salaryChoose(){
        return MYCCB_DC_SALARY_CHOOSE.getCurrentValue();
    }

    /**
     * Reads MYCCB_DC_SALARY_PAY although that field is declared further down; this works because a
     * static method body runs only after the class's static initializers have completed.
     */
    public static String salaryPay(){
        return MYCCB_DC_SALARY_PAY.getCurrentValue();
    }

    /**
     * Chooses the interface used to send salary payments: "300002", the salary interface and the
     * default, or "300001", the corporate payment interface. This item carries the PAY_BIZ_PARAM
     * type rather than PAY_FOR_SALARY_PARAM.
     */
    private static final PropertyConfigItem MYCCB_DC_SALARY_PAY = PropertyConfigItem.builder()
            .key("MYCCB_DC_SALARY_PAY")
            .mlName(new MultiLangEnumBridge("代发其他接口选择","BankBusinessConfig_16","ebg-aqap-banks-myccb-dc"))
            .mlDesc(Lists.newArrayList(
            	new MultiLangEnumBridge("代发其他接口选择:","BankBusinessConfig_13","ebg-aqap-banks-myccb-dc"), 
            	new MultiLangEnumBridge("1)代发接口300002，默认方式","BankBusinessConfig_14","ebg-aqap-banks-myccb-dc"),
            	new MultiLangEnumBridge("2)对公付款接口300001","BankBusinessConfig_15","ebg-aqap-banks-myccb-dc")))
            .sourceNames(Lists.newArrayList("300002","300001"))
            .sourceValues(Lists.newArrayList("300002","300001"))
            .mustInput(true)
            .defaultValues(Lists.newArrayList("300002"))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the list the parent class builds from its own additional items, called with
        // both flags false. The method then adds to that list in place, so the parent's items come
        // first in the result.
        List<PropertyConfigItem> configItemList = super.getBankAddtionalPropertyConfigItems(false, false);
  
        // Appends all six items in this fixed order. An item defined above but left out of this
        // call would not be returned to the framework.
        configItemList.addAll(Lists.newArrayList(MYCCB_DC_SALARY_CHOOSE ,myccb_dc_SALARY_SELECT,myccb_dc_SALARY_SAME_BANK,myccb_dc_SALARY_OTHER_BANK,myccb_dc_SALARY_BATCH_SIZE,MYCCB_DC_SALARY_PAY));

        return configItemList;

    }



}
