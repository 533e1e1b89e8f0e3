// Stand-in for the Kingdee EBG host (the program that loads this plug-in): only what the plug-in and the start call.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

public class ConnectionFactory {
    /** The bank: a TCP connection that the bank closes after its answer. */
    public IConnection getTcpConnection(String ip, int port) {
        return new IConnection() {
            private Socket socket;

            public void open() throws IOException {
                socket = new Socket(ip, port);
            }

            public OutputStream getOutputStream() throws IOException {
                return socket.getOutputStream();
            }

            public InputStream getInputStream() throws IOException {
                return socket.getInputStream();
            }
        };
    }

    /** The front proxy: an HTTP POST of the request body. */
    public IConnection getHttpConnection(String url) {
        return new IConnection() {
            private HttpURLConnection http;

            public void open() throws IOException {
                http = (HttpURLConnection) new URL(url).openConnection();
                http.setRequestMethod("POST");
                http.setDoOutput(true);
            }

            public OutputStream getOutputStream() throws IOException {
                return http.getOutputStream();
            }

            public InputStream getInputStream() throws IOException {
                return http.getInputStream();
            }
        };
    }
}
