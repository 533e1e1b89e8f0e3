// The start: a stand-in for the Kingdee EBG host's part. It loads the plug-in, reads stubs/settings.properties
// and runs one job per command: meta, balance ACCNO [CURRENCY], pay FILE, detail ACCNO START END.
package stub;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.ebg.aqap.banks.myccb.dc.MyccbDcMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.utils.Sequence;

public class Start {
    private final MyccbDcMetaDataImpl meta = new MyccbDcMetaDataImpl();
    private final Map<String, IBankService> services = new LinkedHashMap<>();
    private final PrintStream out;

    public Start(Properties settings, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        meta.baseConfigInit();
        meta.metaDataInit();
        RequestContextUtils.init(meta.getCharSet(), settings);
        MatchRule.getInstance().setRule(meta.getDetailUniqueRule());
        for (Class<? extends IBankService> type : meta.getBizImplClasses()) {
            services.put(type.getName(), type.getDeclaredConstructor().newInstance());
        }
    }

    public static void main(String[] args) throws Exception {
        new Start(settings(), System.out).run(args);
    }

    static Properties settings() throws Exception {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of("stubs/settings.properties"))) {
            settings.load(reader);
        }
        return settings;
    }

    public void run(String... args) throws Exception {
        try {
            switch (args.length == 0 ? "" : args[0]) {
                case "meta" -> meta();
                case "balance" -> balance(args[1], args.length > 2 ? args[2] : "CNY");
                case "pay" -> pay(JSON.parseArray(Files.readString(Path.of(args[1])), PaymentInfo.class));
                case "detail" -> detail(args[1], LocalDate.parse(args[2], DAY), LocalDate.parse(args[3], DAY));
                default -> out.println("commands: meta | balance ACCNO [CURRENCY] | pay FILE | detail ACCNO START END (yyyyMMdd)");
            }
        } catch (EBServiceException e) {
            out.println("ERROR: " + e.getMessage());
        }
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private void meta() {
        out.printf("bank: %s%nversion: %s %s%nshort name: %s%ndescription: %s%ncharset: %s, protocol: %s, time-out: %d%n",
                meta.getBankName(), meta.getBankVersionID(), meta.getBankVersionName(), meta.getBankShortName(),
                meta.getDescription(), meta.getCharSet(), meta.getExchangeProtocol(), meta.getTimeOut());
        printLoginConfig("login extra config", meta.getBankLoginExtraConfig());
        printLoginConfig("front-proxy config", meta.getFrontProxyConfig());
        out.println("services:");
        services.values().forEach(s -> out.printf("  %s %s %s%n", s.getClass().getName(), s.getBizCode(), s.getBizDesc()));
        out.println("properties:");
        for (PropertyConfigItem item : meta.getPropertyConfig().getAllPropertyConfigItems()) {
            out.printf("  %s %s values=%s default=%s current=%s%n", item.getKey(), item.getMlName().getDescription(),
                    item.getSourceValues(), item.getDefaultValues(), item.getCurrentValue());
        }
        out.println("detail unique rule: " + meta.getDetailUniqueRule());
    }

    private void printLoginConfig(String title, List<BankLoginConfig> configs) {
        out.println(title + ":");
        configs.forEach(c -> out.printf("  %s %s default=%s kind=%s%n", c.getKey(), c.getMlName().getDescription(), c.getDefaultValue(), c.getKind()));
    }

    private <T> T service(Class<T> type) {
        return type.cast(services.values().stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    private void balance(String accNo, String currency) {
        for (BalanceInfo b : service(IBalance.class).doBiz(new BankBalanceRequest(new BankAcnt(accNo, meta.getBankName()), currency)).getBalanceInfos()) {
            out.printf("%s %s balance=%s available=%s at %s%n", b.getBankAcnt().getAccNo(), b.getBankCurrency(),
                    b.getCurrentBalance(), b.getAvailableBalance(), b.getBalanceDateTime());
        }
    }

    /** The host's run of payments: pre-treatment, batches by class and package key, pay, then query the submitted. */
    public List<PaymentInfo> pay(List<PaymentInfo> payments) {
        IPretreat pretreat = service(IPretreat.class);
        Map<String, List<PaymentInfo>> groups = new LinkedHashMap<>();
        for (PaymentInfo p : payments) {
            if (pretreat.match(p)) {
                pretreat.appendData(p);
            }
            groups.computeIfAbsent(p.getImplClassName() + "#" + p.getPackageKey(), k -> new ArrayList<>()).add(p);
        }
        Map<PaymentInfo, String> afterPay = new IdentityHashMap<>();
        for (List<PaymentInfo> group : groups.values()) {
            IPay pay = (IPay) services.get(group.get(0).getImplClassName());
            for (List<PaymentInfo> batch : Lists.partition(group, pay.getBatchSize())) {
                String packageId = Sequence.genSequence();
                batch.forEach(p -> p.setPackageId(packageId));
                String error = attempt(() -> pay.doBiz(new BankPayRequest(batch)));
                batch.forEach(p -> afterPay.put(p, error == null ? state(p) : error));
                if (batch.get(0).getState() == PaymentState.SUBMITED) {
                    batch.forEach(p -> p.setSubmitSuccessTime(LocalDateTime.now()));
                    String queryName = batch.get(0).getQueryImplClassName();
                    IQueryPay query = (IQueryPay) services.get(queryName != null ? queryName : pay.defaultQueryClass().getName());
                    String queryError = attempt(() -> query.doBiz(new BankPayRequest(batch)));
                    if (queryError != null) {
                        out.println("query of package " + packageId + ": " + queryError);
                    }
                }
            }
        }
        for (PaymentInfo p : payments) {
            out.printf("%s -> %s %s package %s%n  pay:   %s%n  query: %s%n", p.getIncomeAccName(), p.getAmount(), p.getImplClassName(),
                    p.getPackageId(), afterPay.get(p), state(p));
        }
        return payments;
    }

    private static String state(PaymentInfo p) {
        return p.getState() + " " + p.getStateMessage() + " [" + p.getBankCode() + " " + p.getBankMessage() + "]";
    }

    private static String attempt(Runnable job) {
        try {
            job.run();
            return null;
        } catch (EBServiceException e) {
            return "ERROR: " + e.getMessage();
        }
    }

    private void detail(String accNo, LocalDate start, LocalDate end) {
        List<DetailInfo> details = service(IDetail.class).doBiz(new BankDetailRequest(new BankAcnt(accNo, meta.getBankName()), "CNY", start, end)).getDetails();
        if (details.isEmpty()) {
            out.println("no entries");
        }
        for (DetailInfo d : details) {
            out.printf("%s debit=%s credit=%s balance=%s opp=%s %s %s \"%s\" receipt=%s%n", d.getTransTime(), d.getDebitAmount(), d.getCreditAmount(),
                    d.getBalance(), d.getOppAccNo(), d.getOppAccName(), d.getOppBankName(), d.getExplanation(), d.getReceiptNo());
        }
    }
}
