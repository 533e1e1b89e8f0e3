/*
 * Runs each command of Start (meta, balance, pay, detail) and checks the text it prints, against a
 * BankServer built from stubs/settings.properties with its files in a fresh temporary folder. A
 * server is built before each test and stopped after it, and restartBank swaps in one with another
 * bank date. Payments are written as JSON to a file for the pay command, and the output is split
 * into one block per payment. Later balances and details are checked against the payments made
 * earlier in the same test. Two tests call plug-in classes directly to check their errors.
 */
package kd.ebg.aqap.banks.myccb.dc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.ebg.aqap.banks.myccb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.myccb.dc.services.detail.RespFileUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.BankServer;
import stub.Start;

/** Each job through the start, against the bank and front-proxy stand-in on free ports. */
public class JobsTest {
    /**
     * CO opens at 100000.00, TRADE at 2000.00, and ZHANG is held under the name 张三, so a payee
     * name of 张四 or 张五 fails for it.
     */
    private static final String CO = "6230580000000001", TRADE = "6230580000000002", ZHANG = "6230580000000003";
    /**
     * Today as yyyyMMdd, the form the detail command takes for its dates.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Properties settings = new Properties();
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private BankServer bank;

    @Before
    public void startBank() throws Exception {
        settings.load(Files.newBufferedReader(new File("stubs/settings.properties").toPath()));
        // Points the bank's files at this test's temporary folder, so the R-files counted below
        // come only from this test.
        settings.setProperty("bankFiles", tmp.getRoot().getPath());
        // With an empty bankDate, queries find today's batches without testTime, which the payment
        // tests rely on.
        restartBank("");
    }

    private void restartBank(String bankDate) throws Exception {
        // The running server is stopped before another is built, so one test can change the bank
        // date part-way through.
        if (bank != null) {
            bank.stop();
        }
        settings.setProperty("port", "0");
        settings.setProperty("frontProxy_Port", "0");
        settings.setProperty("bankDate", bankDate);
        bank = new BankServer(settings);
    }

    @After
    public void stopBank() throws Exception {
        bank.stop();
    }

    private String run(String... args) throws Exception {
        // Cleared first so the returned text holds only this run's output.
        bytes.reset();
        // A new Start per run reads the current settings, so a setProperty between runs changes
        // the next output.
        new Start(settings, new PrintStream(bytes, true, UTF_8)).run(args);
        return bytes.toString(UTF_8);
    }

    private static String payment(String type, String payer, String payee, String payeeName, String amount) {
        // The amount goes in unquoted, as a JSON number; the other values are not escaped, so they
        // must hold no quotes or backslashes.
        return String.format("{\"subBizType\":\"%s\",\"accNo\":\"%s\",\"accName\":\"付款人\",\"currency\":\"CNY\",\"incomeAccNo\":\"%s\","
                + "\"incomeAccName\":\"%s\",\"incomeBankName\":\"银行\",\"amount\":%s,\"explanation\":\"工资\",\"useCN\":\"工资\"}", type, payer, payee, payeeName, amount);
    }

    /** The pay command's blocks, one a payment: its line, "pay:" and "query:". */
    private String[] pay(List<String> payments) throws Exception {
        File file = tmp.newFile();
        Files.writeString(file.toPath(), "[" + String.join(",", payments) + "]");
        // Splits only at a newline followed by a non-space, so the indented pay: and query: lines
        // stay with their payment: "A\n  pay: X\n  query: Y\nB" gives two blocks.
        return run("pay", file.getPath()).split("\n(?=\\S)");
    }

    private List<String> salaryLines(int count, String amount) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Payee accounts end in 10, 11, 12 and so on, so they stay 16 digits for up to 90
            // lines and differ from ZHANG's.
            lines.add(payment("pay_for_salary", CO, "62170000000000" + (10 + i), "员工" + i, amount));
        }
        return lines;
    }

    @Test
    public void metaShowsThePluginAndFollowsTheSettings() throws Exception {
        String meta = run("meta");
        assertTrue(meta.contains("version: MYCCB_DC 绵阳商业银行直联版"));
        assertTrue(meta.contains("frontProxy_Port 金蝶代理服务端口号 default=2360 kind=integer"));
        assertTrue(meta.contains("salary.PayImpl 300002"));
        // Shows the allowed values, the default and the current value; with no setting, current is
        // the default 200201.
        assertTrue(meta.contains("MYCCB_DC_SALARY_CHOOSE 代发同步付款接口选择 values=[200100, 200201] default=[200201] current=200201"));
        // A setting changes only current, not the default.
        settings.setProperty("MYCCB_DC_SALARY_CHOOSE", "200100");
        assertTrue(run("meta").contains("default=[200201] current=200100"));
    }

    @Test
    public void balanceOfAnAccountAndOfAnUnknownOne() throws Exception {
        // CO's opening balance, with today's date as the balance time.
        assertTrue(run("balance", CO).startsWith(CO + " CNY balance=100000.00 available=100000.00 at " + LocalDate.now()));
        // For an unknown account, the bank's answer code and particular code are joined as 1_1001,
        // the same joining CommonTest checks.
        assertTrue(run("balance", "999").contains("ERROR: 余额查询失败，原因：1_1001"));
    }

    @Test
    public void outwardPaymentsArePaidThenQueried() throws Exception {
        String[] out = pay(List.of(payment("pay", CO, TRADE, "四川示例贸易有限公司", "1500.00"),
                payment("pay", TRADE, "6217000000000099", "王五", "90000.00"),
                payment("pay", "999", CO, "绵阳示例科技有限公司", "1.00")));
        // Only the first payment moves money: the second is submitted but its query says FAIL, and
        // payer 999 is refused at submission with the bank's code.
        assertTrue(out[0], out[0].contains("outerpay.PayImpl") && out[0].contains("pay:   SUBMITED") && out[0].contains("query: SUCCESS"));
        assertTrue(out[1], out[1].contains("pay:   SUBMITED") && out[1].contains("query: FAIL"));
        assertTrue(out[2], out[2].contains("pay:   UNKNOWN 交易结果未知 [1_1001"));
        // CO has 100000.00 - 1500.00 = 98500.00, and TRADE has 2000.00 + 1500.00 = 3500.00.
        assertTrue(run("balance", CO).contains("balance=98500.00"));
        assertTrue(run("balance", TRADE).contains("balance=3500.00"));
    }

    @Test
    public void salaryBatchWithAFailedLineComesBackAsAFile() throws Exception {
        List<String> lines = salaryLines(11, "100.00");
        // The twelfth line names ZHANG as 张四, so only that line fails.
        lines.add(payment("pay_for_salary", CO, ZHANG, "张四", "100.00"));
        String[] out = pay(lines);
        for (int i = 0; i < 11; i++) {
            assertTrue(out[i], out[i].contains("salary.PayImpl") && out[i].contains("pay:   SUBMITED") && out[i].contains("query: SUCCESS"));
        }
        assertTrue(out[11], out[11].contains("query: FAIL 交易失败 [6 收款人户名与账号不符]"));
        // Exactly one R-named file in the bank folder: the batch result came back as a file.
        assertEquals(1, tmp.getRoot().list((dir, name) -> name.startsWith("R")).length);
    }

    @Test
    public void salaryResultsBy200100() throws Exception {
        // 200100 selects the other result query; 张三 matches ZHANG and passes, 张五 does not, and the
        // amount 10 without decimals is accepted.
        settings.setProperty("MYCCB_DC_SALARY_CHOOSE", "200100");
        String[] out = pay(List.of(payment("pay_for_salary", CO, ZHANG, "张三", "10"), payment("pay_for_salary", CO, ZHANG, "张五", "10.00")));
        assertTrue(out[0], out[0].contains("query: SUCCESS"));
        assertTrue(out[1], out[1].contains("query: FAIL"));
    }

    @Test
    public void batchOfAnotherBankDateIsFoundOnlyWithTestTime() throws Exception {
        // The bank stamps its batches with a date other than today, so a query on today finds zero
        // records.
        restartBank("20200517");
        assertTrue(pay(List.of(payment("pay_for_salary", CO, ZHANG, "张三", "10.00")))[0].contains("query: UNKNOWN 交易结果未知，银行返回记录条数=0。"));
        // testTime set to the bank's date lets the same query find the batch.
        settings.setProperty("testTime", "20200517");
        assertTrue(pay(List.of(payment("pay_for_salary", CO, ZHANG, "张三", "10.00")))[0].contains("query: SUCCESS"));
    }

    @Test
    public void missingResultFileIsAnError() {
        // Needed because RespFileUtils is called without Start, which otherwise sets up the
        // context.
        RequestContextUtils.init("GBK", settings);
        EBServiceException e = assertThrows(EBServiceException.class, () -> RespFileUtils.getInstance().getRspFileData("R0.txt"));
        assertTrue(e.getMessage(), e.getMessage().contains("FILE_NOT_FOUND"));
    }

    @Test
    public void detailsAfterPaymentsInlineThenAsAFile() throws Exception {
        pay(List.of(payment("pay", CO, ZHANG, "张三", "1500.00")));
        pay(List.of(payment("pay_for_salary", CO, ZHANG, "张三", "100.00"), payment("pay_for_salary", CO, ZHANG, "张三", "100.00")));
        // One line per entry: the outward 1500.00, then the two salary lines.
        String[] details = run("detail", CO, TODAY, TODAY).split("\n");
        assertEquals(3, details.length);
        assertTrue(details[0], details[0].contains("debit=1500.00 credit=null balance=98500.00 opp=" + ZHANG + " 张三"));
        // Receipt of the first salary line; the second's receipt is the same with -0001 appended.
        String receipt = details[1].substring(details[1].indexOf("receipt="));
        assertTrue(details[1], details[1].contains("debit=100.00 credit=null balance=98400.00"));
        assertTrue(details[2], details[2].endsWith(receipt + "-0001"));
        // On ZHANG's side, 1500.00 + 100.00 + 100.00 gives 1700.00 after the second credit.
        assertTrue(run("detail", ZHANG, TODAY, TODAY).contains("debit=null credit=100.00 balance=1700.00 opp=" + CO));
        pay(salaryLines(9, "1.00"));
        // 3 + 9 = 12 entries; the last, at index 11, is 98300.00 - 9 × 1.00 = 98291.00.
        assertTrue(run("detail", CO, TODAY, TODAY).split("\n")[11].contains("debit=1.00 credit=null balance=98291.00"));
        // Only the 12-entry query came back as a file; the 3-entry one was inline.
        assertEquals(1, tmp.getRoot().list((dir, name) -> name.startsWith("R")).length);
    }

    @Test
    public void noEntriesAndARecordCountTheContentDoesNotHold() throws Exception {
        assertEquals("no entries\n", run("detail", CO, "20200101", "20200102"));
        // record_num and field_num promise 2 records of 45 fields, but serial_record holds only
        // two fields.
        String rsp = "<ap><head><ans_code>0</ans_code><particular_code>0000</particular_code><file_flag>0</file_flag></head>"
                + "<body><record_num>2</record_num><field_num>45</field_num><serial_record>serial_no|acno|</serial_record></body></ap>";
        EBServiceException e = assertThrows(EBServiceException.class, () -> new DetailImpl().parse(null, rsp));
        assertEquals("交易明细返回的记录数或字段数与明细内容不符。", e.getMessage());
    }
}
