/*
 * Describes one bank connector to the framework: transport settings, bank identity strings, extra
 * login and front-proxy settings, the service classes it offers, and the fields that identify a
 * unique transaction detail. The two init methods store values through the template's setters,
 * while each getter builds and returns a new list or map on every call. The front-proxy settings
 * and the test-date setting are the inputs the salary and detail services depend on, per their
 * descriptions.
 */
package kd.ebg.aqap.banks.myccb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.myccb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.myccb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.myccb.dc.services.payment.outerpay.PayImpl;
import kd.ebg.aqap.banks.myccb.dc.services.payment.outerpay.QueryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class MyccbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Key of the single extra login setting built in getBankLoginExtraConfig.
     */
    public static final String testTime = "testTime";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");

        // No unit is given here; the template decides how this value is read.
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("绵阳商业银行","MyccbDcMetaDataImpl_0","ebg-aqap-banks-myccb-dc"));
        setBankVersionID("MYCCB_DC");
        setBankShortName("MYCCB");
        setBankVersionName(ResManager.loadKDString("绵阳商业银行直联版","MyccbDcMetaDataImpl_1","ebg-aqap-banks-myccb-dc"));
        setDescription(ResManager.loadKDString("绵阳商业银行","MyccbDcMetaDataImpl_0","ebg-aqap-banks-myccb-dc"));
        setKeyNames(Lists.newArrayList());//no key
    }


    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
    	// The empty-string default fits the description, which says to leave the field blank in
    	// production and set it only when the bank's test server date differs from the current
    	// system date.
    	return Lists.newArrayList(
        		BankLoginConfigUtil.getMlBankLoginConfig(testTime,
        			new MultiLangEnumBridge( "银行测试系统日期","MyccbDcMetaDataImpl_2","ebg-aqap-banks-myccb-dc"),
        			new MultiLangEnumBridge( "银行测试服务器日期非当前系统日期时设置，代发业务使用，正式环境留空。","MyccbDcMetaDataImpl_3","ebg-aqap-banks-myccb-dc"),
        			"")
                .set2Date8());
       
       
    }
    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        
        // The port defaults to 2360, must be an integer, and is capped at 65535, the highest TCP
        // port. The protocol setting is fixed to HTTP, read-only and hidden, so users cannot
        // change it.
        return Lists.newArrayList(
            BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_Port",
                new MultiLangEnumBridge("金蝶代理服务端口号","MyccbDcMetaDataImpl_4","ebg-aqap-banks-myccb-dc"),
                new MultiLangEnumBridge( "使用代发工资或交易明细时需要搭建代理程序。","MyccbDcMetaDataImpl_5","ebg-aqap-banks-myccb-dc"),
                "2360", false, true)
                .set2Integer()
                .set2MaxValueNum(65535),
            BankLoginConfigUtil.getMlBankLoginConfig("frontProxyProtocol",
                new MultiLangEnumBridge("金蝶代理服务器通讯协议","MyccbDcMetaDataImpl_6","ebg-aqap-banks-myccb-dc"),
                "HTTP")
                .set2ReadOnly()
                .setHidden(true)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The two salary classes are written with full package names because their simple names
        // clash with the imported outer-pay PayImpl and QueryPayImpl.
        return Lists.newArrayList(
                // BankService: 余额查询/流水查询/支付/支付结果查询
                BalanceImpl.class,
                DetailImpl.class,
                PayImpl.class,
                QueryPayImpl.class,
                kd.ebg.aqap.banks.myccb.dc.services.payment.salary.PayImpl.class,
                kd.ebg.aqap.banks.myccb.dc.services.payment.salary.QueryPayImpl.class,
                PretreatmentImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // An empty list, so this connector registers no batch sequence ID creator.
        return Lists.newArrayListWithCapacity(1);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // An empty list, so no detail sequence ID creator is registered either.
        return Lists.newArrayListWithCapacity(1);
    }



    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig is in this package, so it needs no import; a new instance is returned
        // on each call.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String,String> getDetailUniqueRule() {
        // LinkedHashMap keeps the six keys in insertion order. Each one, the amounts included, is
        // compared as a string, so two records match only when all six values match as text.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());         // 交易账号
        result.put("tr_acdt", DetailUniqueTypeEnum.STRING.getType());       // 交易日期
        result.put("host_serial_no", DetailUniqueTypeEnum.STRING.getType());// 主机流水号

        result.put("rcvamt", DetailUniqueTypeEnum.STRING.getType());        // 收入金额
        result.put("payamt", DetailUniqueTypeEnum.STRING.getType());        // 支出金额
        result.put("RESERVED1", DetailUniqueTypeEnum.STRING.getType());     // 交易备注

        return result;
    }
    

}
