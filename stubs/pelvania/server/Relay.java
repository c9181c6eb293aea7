// Part of the conference-server stand-in: a TCP relay on loopback in front of its socket server,
// so that a test can cut one client's connection the way a lost network does.
package pelvania.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class Relay {
    private ServerSocket listener;
    /** Each client's connection and the relay's own connection to the server for it. */
    private final List<Socket[]> links = new CopyOnWriteArrayList<>();

    void start(int serverPort) throws IOException {
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket client = listener.accept();
                    Socket upstream = new Socket(InetAddress.getLoopbackAddress(), serverPort);
                    links.add(new Socket[]{client, upstream});
                    pump(client, upstream);
                    pump(upstream, client);
                } catch (IOException e) {
                    // closed
                }
            }
        }, "relay-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private void pump(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException ignored) {
            }
            close(from, to);
        }, "relay");
        t.setDaemon(true);
        t.start();
    }

    private void close(Socket... sockets) {
        for (Socket s : sockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    int port() {
        return listener.getLocalPort();
    }

    /** Closes the connection whose relay end the server sees at that address. */
    void cut(InetSocketAddress serverSide) {
        for (Socket[] link : links) {
            if (link[1].getLocalPort() == serverSide.getPort()) {
                links.remove(link);
                close(link);
            }
        }
    }

    void close() {
        if (listener != null) close(listener);
        for (Socket[] link : links) close(link);
        links.clear();
    }

    private void close(ServerSocket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
