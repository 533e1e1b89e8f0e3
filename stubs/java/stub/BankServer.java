// Stand-in for Mianyang City Commercial Bank's server (TCP, 8-digit length + xml in GBK) and for Kingdee's
// front proxy at the bank's side (HTTP, uploadFile/downloadFile): one program, two ports, one folder of files.
// It keeps accounts, balances, payments, batches and entries in memory while it runs.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class BankServer {
    static final Charset CHARSET = Charset.forName("GBK");
    static final String BANK_NAME = "绵阳市商业银行";
    static final String[] DETAIL_FIELDS = ("serial_no|acno|cur_code|tr_acdt|tr_time|host_serial_no|f6|acname|opp_acno|f9|opp_acname|opp_bank_name"
            + "|f12|f13|f14|f15|f16|f17|f18|f19|f20|f21|f22|crdr_flag|amt|balance|f26|f27|f28|f29|f30|f31|f32|f33|summary|postscript"
            + "|f36|reserved1|f38|f39|f40|f41|f42|payamt|rcvamt").split("\\|");
    static final String[] SALARY_FIELDS = "seq|acno|cur_code|acname|cardflag|amt|postscript|tr_acdt|serial_no|stat|err_msg|batch_no".split("\\|");

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> payments = new HashMap<>();
    private final List<Batch> batches = new ArrayList<>();
    private final String bankDate;
    private final Path files;
    private final ServerSocket tcp;
    private final HttpServer http;
    private int serial;

    static class Account {
        String acno, acname, cur;
        BigDecimal balance;
        List<String[]> entries = new ArrayList<>();
    }

    record Batch(String batchNo, String serialNo, String date, List<String[]> lines) {
    }

    static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts both ports of the settings (0: a free one, written back into the settings). */
    public BankServer(Properties settings) throws IOException {
        String date = settings.getProperty("bankDate", "").trim();
        bankDate = date.isEmpty() ? LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) : date;
        files = Files.createDirectories(Path.of(settings.getProperty("bankFiles", "target/bank-files")));
        for (String line : Files.readAllLines(Path.of(settings.getProperty("bankAccounts", "stubs/accounts.txt")), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f.length == 4) {
                Account a = new Account();
                a.acno = f[0].trim();
                a.acname = f[1].trim();
                a.cur = f[2].trim();
                a.balance = new BigDecimal(f[3].trim());
                accounts.put(a.acno, a);
            }
        }
        tcp = new ServerSocket(Integer.parseInt(settings.getProperty("port").trim()));
        http = HttpServer.create(new InetSocketAddress(Integer.parseInt(settings.getProperty("frontProxy_Port").trim())), 0);
        http.createContext("/", this::proxy);
        http.start();
        settings.setProperty("port", String.valueOf(tcp.getLocalPort()));
        settings.setProperty("frontProxy_Port", String.valueOf(http.getAddress().getPort()));
        Thread thread = new Thread(this::serve, "bank");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        Properties settings = Start.settings();
        new BankServer(settings);
        System.out.printf("bank stand-in: TCP port %s, front proxy HTTP port %s, business date from bankDate (empty: today)%n",
                settings.getProperty("port"), settings.getProperty("frontProxy_Port"));
        Thread.currentThread().join();
    }

    public void stop() throws IOException {
        http.stop(0);
        tcp.close();
    }

    private void serve() {
        while (!tcp.isClosed()) {
            try (Socket socket = tcp.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] length = new byte[8];
                in.readFully(length);
                byte[] request = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII))];
                in.readFully(request);
                byte[] answer = answer(new String(request, CHARSET)).getBytes(CHARSET);
                OutputStream out = socket.getOutputStream();
                out.write(String.format("%08d", answer.length).getBytes(StandardCharsets.US_ASCII));
                out.write(answer);
            } catch (Exception e) {
                if (!tcp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    synchronized String answer(String xml) throws Exception {
        Element request = parse(xml);
        Element rqHead = request.getChild("head");
        Element rq = request.getChild("body");
        Element ap = new Element("ap");
        Element head = add(ap, "head", null);
        Element body = add(ap, "body", null);
        for (String name : new String[]{"tr_code", "req_no", "serial_no", "tr_acdt", "tr_time", "file_flag", "ans_code", "particular_code", "particular_info"}) {
            add(head, name, rqHead.getChildTextTrim(name));
        }
        set(head, "serial_no", nextSerial());
        set(head, "tr_acdt", bankDate);
        set(head, "tr_time", now());
        set(head, "file_flag", "0");
        try {
            switch (rqHead.getChildTextTrim("tr_code")) {
                case "200108" -> {
                    Account a = account(rq.getChildTextTrim("acno"));
                    add(body, "acno", a.acno);
                    add(body, "cur_code", a.cur);
                    add(body, "acname", a.acname);
                    add(body, "balance", a.balance.toPlainString());
                    add(body, "use_balance", a.balance.toPlainString());
                    add(body, "freeze_bal", "0.00");
                }
                case "300001" -> {
                    Account payer = account(rq.getChildTextTrim("pay_acno"));
                    String[] result = transfer(payer, rq.getChildTextTrim("rcv_acno"), rq.getChildTextTrim("rcv_acname"), rq.getChildTextTrim("rcv_bank_name"),
                            rq.getChildTextTrim("amt"), rq.getChildTextTrim("purpose"), "对外支付", head.getChildText("serial_no"));
                    payments.put(rq.getChildTextTrim("cert_no"), new String[]{result[0], result[1], head.getChildText("serial_no")});
                    add(body, "cert_no", rq.getChildTextTrim("cert_no"));
                }
                case "200205" -> {
                    String[] payment = payments.get(rq.getChildTextTrim("cert_no"));
                    if (payment == null) {
                        throw new Refused("2001", "无此交易：" + rq.getChildTextTrim("cert_no"));
                    }
                    add(body, "cert_no", rq.getChildTextTrim("cert_no"));
                    add(body, "req_no", rq.getChildTextTrim("req_no"));
                    add(body, "serial_no", payment[2]);
                    add(body, "stat", payment[0]);
                    add(body, "err_msg", payment[1]);
                }
                case "300002" -> salary(rq, head);
                case "200201" -> records(head, body, SALARY_FIELDS, batches.stream()
                        .filter(b -> b.batchNo.equals(rq.getChildTextTrim("batch_no")) && b.serialNo.equals(rq.getChildTextTrim("serial_no"))
                                && b.date.equals(rq.getChildTextTrim("tr_acdt")))
                        .flatMap(b -> b.lines.stream()).toList());
                case "200100" -> records(head, body, SALARY_FIELDS, batches.stream()
                        .filter(b -> within(b.date, rq)).flatMap(b -> b.lines.stream()).toList());
                case "200110" -> records(head, body, DETAIL_FIELDS, account(rq.getChildTextTrim("acno")).entries.stream()
                        .filter(e -> within(e[3], rq)).toList());
                default -> throw new Refused("9999", "不支持的交易码：" + rqHead.getChildTextTrim("tr_code"));
            }
            set(head, "ans_code", "0");
            set(head, "particular_code", "0000");
            set(head, "particular_info", "交易成功");
        } catch (Refused e) {
            set(head, "ans_code", "1");
            set(head, "particular_code", e.code);
            set(head, "particular_info", e.getMessage());
        }
        return toXml(ap);
    }

    private void salary(Element rq, Element head) throws IOException {
        Account payer = account(rq.getChildTextTrim("pay_acno"));
        Path file = files.resolve(rq.getChildTextTrim("file_name"));
        if (!Files.exists(file)) {
            throw new Refused("3001", "代发文件不存在：" + rq.getChildTextTrim("file_name"));
        }
        Batch batch = new Batch(rq.getChildTextTrim("batch_no"), head.getChildText("serial_no"), bankDate, new ArrayList<>());
        List<String> lines = Files.readAllLines(file, CHARSET);
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split("\\|", -1);
            if (f.length < 6) {
                continue;
            }
            String[] result = transfer(payer, f[0], f[2], "", f[4], f[5], "代发工资", batch.serialNo);
            batch.lines.add(new String[]{String.valueOf(batch.lines.size() + 1), f[0], f[1], f[2], f[3], f[4], f[5], bankDate, batch.serialNo, result[0], result[1], batch.batchNo});
        }
        batches.add(batch);
    }

    /** Pays one line: stat 9, or 6 with its reason; each side held by the bank gets an entry. */
    private String[] transfer(Account payer, String rcvAcno, String rcvName, String rcvBank, String amt, String summary, String kind, String hostSerial) {
        BigDecimal amount = new BigDecimal(amt);
        Account payee = accounts.get(rcvAcno);
        if (payer.balance.compareTo(amount) < 0) {
            return new String[]{"6", "余额不足"};
        }
        if (payee != null && !payee.acname.equals(rcvName)) {
            return new String[]{"6", "收款人户名与账号不符"};
        }
        payer.balance = payer.balance.subtract(amount);
        entry(payer, rcvAcno, rcvName, payee != null ? BANK_NAME : rcvBank, true, amt, summary, kind, hostSerial);
        if (payee != null) {
            payee.balance = payee.balance.add(amount);
            entry(payee, payer.acno, payer.acname, BANK_NAME, false, amt, summary, kind, hostSerial);
        }
        return new String[]{"9", ""};
    }

    private void entry(Account a, String oppAcno, String oppName, String oppBank, boolean debit, String amt, String summary, String kind, String hostSerial) {
        String[] r = new String[DETAIL_FIELDS.length];
        Arrays.fill(r, "");
        r[0] = nextSerial();
        r[1] = a.acno;
        r[2] = a.cur;
        r[3] = bankDate;
        r[4] = now();
        r[5] = hostSerial;
        r[7] = a.acname;
        r[8] = oppAcno;
        r[10] = oppName;
        r[11] = oppBank;
        r[23] = debit ? "D" : "C";
        r[24] = amt;
        r[25] = a.balance.toPlainString();
        r[34] = summary;
        r[37] = kind;
        r[debit ? 43 : 44] = amt;
        a.entries.add(r);
    }

    /** The field names, then the rows, each field followed by '|': inline, or as a file when more than 10 rows. */
    private void records(Element head, Element body, String[] names, List<String[]> rows) throws IOException {
        StringBuilder content = new StringBuilder(String.join("|", names)).append('|');
        rows.forEach(r -> content.append(String.join("|", r)).append('|'));
        add(body, "field_num", String.valueOf(names.length));
        add(body, "record_num", String.valueOf(rows.size()));
        if (rows.size() > 10) {
            String name = "R" + head.getChildText("serial_no") + ".txt";
            Files.writeString(files.resolve(name), content, CHARSET);
            set(head, "file_flag", "1");
            add(body, "file_name", name);
        } else {
            add(body, "serial_record", content.toString());
        }
    }

    /** The front proxy: stores uploaded files and hands them out by name. */
    private void proxy(HttpExchange exchange) throws IOException {
        String code = "SUCCESS", message = "", content = "";
        try {
            Element request = parse(new String(exchange.getRequestBody().readAllBytes(), CHARSET));
            Element para = request.getChild("body").getChild("reqPara");
            switch (request.getChild("head").getChildTextTrim("bizType")) {
                case "uploadFile" -> {
                    content = para.getChildTextTrim("file");
                    Files.writeString(files.resolve(content), para.getChildText("fileContent"), CHARSET);
                }
                case "downloadFile" -> {
                    Path file = files.resolve(para.getChildTextTrim("fileName"));
                    if (Files.exists(file)) {
                        content = Files.readString(file, CHARSET);
                    } else {
                        code = "FILE_NOT_FOUND";
                        message = "文件不存在：" + para.getChildTextTrim("fileName");
                    }
                }
                default -> code = "UNKNOWN_BIZTYPE";
            }
        } catch (Exception e) {
            code = "ERROR";
            message = String.valueOf(e);
        }
        Element simulator = new Element("simulator");
        Element head = add(simulator, "head", null);
        add(head, "rspcode", "BIZ_SUCCESS");
        add(head, "rspMsg", "");
        Element rspPara = add(add(simulator, "body", null), "rspPara", null);
        Element status = add(rspPara, "status", null);
        add(status, "code", code);
        add(status, "msg", message);
        add(rspPara, "fileContent", content);
        byte[] answer = toXml(simulator).getBytes(CHARSET);
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private Account account(String acno) {
        Account a = accounts.get(acno);
        if (a == null) {
            throw new Refused("1001", "账号不存在：" + acno);
        }
        return a;
    }

    private static boolean within(String date, Element rq) {
        return date.compareTo(rq.getChildTextTrim("start_date")) >= 0 && date.compareTo(rq.getChildTextTrim("end_date")) <= 0;
    }

    private String nextSerial() {
        return bankDate + String.format("%06d", ++serial);
    }

    private static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
    }

    private static Element parse(String xml) throws Exception {
        return new SAXBuilder().build(new StringReader(xml)).getRootElement();
    }

    private static String toXml(Element root) {
        return new XMLOutputter(Format.getRawFormat().setEncoding(CHARSET.name())).outputString(root);
    }

    private static Element add(Element parent, String name, String text) {
        Element child = new Element(name).setText(text == null ? "" : text);
        parent.addContent(child);
        return child;
    }

    private static void set(Element parent, String name, String text) {
        parent.getChild(name).setText(text);
    }
}
