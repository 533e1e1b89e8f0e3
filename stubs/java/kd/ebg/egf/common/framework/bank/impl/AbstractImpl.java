// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.egf.common.framework.bank.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

/** The host's side of a service: the connections to the bank and the front proxy, send and recv. */
public abstract class AbstractImpl {
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory();
    }

    /** The bank at the ip and port of the settings. */
    public IConnection getConnection(ConnectionFactory factory) {
        return factory.getTcpConnection(param("ip"), Integer.parseInt(param("port")));
    }

    /** Kingdee's front proxy at the bank's ip, port frontProxy_Port. */
    public IConnection getFrontProxyConnection(ConnectionFactory factory) {
        return factory.getHttpConnection("http://" + param("ip") + ":" + param("frontProxy_Port") + "/");
    }

    private static String param(String key) {
        return RequestContextUtils.getParameter().getBankParameter(key);
    }

    public void openConnection(IConnection connection) throws IOException {
        connection.open();
    }

    public OutputStream getOutputStream(IConnection connection) throws IOException {
        return connection.getOutputStream();
    }

    public InputStream getInputStream(IConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public void send(OutputStream os, String message) throws IOException {
        os.write(message.getBytes(RequestContextUtils.getCharset()));
        os.flush();
    }

    /** Reads until the other side closes. */
    public String recv(InputStream is) {
        try {
            return new String(is.readAllBytes(), RequestContextUtils.getCharset());
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public void closeOutputStreamQuietly(OutputStream os) {
        try {
            os.close();
        } catch (IOException ignored) {
        }
    }

    public void closeInputStreamQuietly(InputStream is) {
        try {
            is.close();
        } catch (IOException ignored) {
        }
    }

    /** The host's run of one request to the bank: connect, send, the service's own recv. */
    protected String sendAndRecv(String request) {
        try {
            IConnection connection = getConnection(getConnectionFactory());
            openConnection(connection);
            OutputStream os = getOutputStream(connection);
            send(os, request);
            InputStream is = getInputStream(connection);
            String response = recv(is);
            closeInputStreamQuietly(is);
            return response;
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
