package standin;

import com.google.gson.JsonObject;

import org.mockftpserver.core.command.Command;
import org.mockftpserver.core.command.CommandNames;
import org.mockftpserver.core.session.Session;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.command.StorCommandHandler;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystemEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the crash-log FTP server (crash-report.example, port 21: HstApplication's crash upload
 * settings): MockFtpServer's FakeFtpServer on a free loopback port, with the account data.json's "ftp"
 * names, printing each file it receives. The code's host and port reach it unchanged: surefire's argLine
 * gives the JVM a hosts file (stubs/standin/hosts: crash-report.example is this machine), and
 * {@link #start} aims the JVM's SOCKS proxy setting at a small SOCKS5 relay here that passes port 21 on
 * to the FTP server. The JVM sends no loopback address through SOCKS (socksNonProxyHosts), so the
 * http/https proxies and the passive data connections (to the loopback address the server names)
 * connect directly.
 */
public final class FtpServer {

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static FakeFtpServer ftp;

    private FtpServer() {
    }

    static void start(Store store) throws IOException {
        JsonObject account = store.root.getAsJsonObject("ftp");
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/"));
        ftp = new FakeFtpServer() {{
            serverSocketFactory = port -> new ServerSocket(port, 50, LOOPBACK);
        }};
        ftp.setFileSystem(files);
        ftp.addUserAccount(new UserAccount(Store.s(account, "user"), Store.s(account, "_password"), "/"));
        ftp.setServerControlPort(0);
        ftp.setCommandHandler(CommandNames.STOR, new StorCommandHandler() {
            @Override
            protected void handle(Command command, Session session) {
                super.handle(command, session);
                FileSystemEntry file = getFileSystem().getEntry(getRealPath(session, getOutputFile(command)));
                System.out.println("[standin] ftp received " + file.getPath() + " (" + file.getSize() + " bytes)");
            }
        });
        ftp.start();
        ServerSocket relay = new ServerSocket(0, 50, LOOPBACK);
        daemon(() -> {
            try {
                while (true) {
                    Socket client = relay.accept();
                    daemon(() -> relay(client));
                }
            } catch (IOException e) {
                System.out.println("[standin] ftp relay stopped: " + e);
            }
        });
        System.setProperty("socksProxyHost", LOOPBACK.getHostAddress());
        System.setProperty("socksProxyPort", String.valueOf(relay.getLocalPort()));
    }

    /** The bytes of the file the FTP server holds at this path, or null. */
    public static byte[] received(String path) throws IOException {
        FileSystemEntry file = ftp.getFileSystem().getEntry(path);
        if (!(file instanceof FileEntry)) return null;
        try (InputStream in = ((FileEntry) file).createInputStream()) {
            return in.readAllBytes();
        }
    }

    /** One SOCKS5 CONNECT: port 21 goes on to the FTP server, any other is refused. */
    private static void relay(Socket client) {
        try (Socket c = client; Socket up = new Socket()) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            in.readByte(); // version 5, then the methods offered
            in.readFully(new byte[in.readUnsignedByte()]);
            out.write(new byte[]{5, 0}); // no authentication
            byte[] head = new byte[4]; // version, CONNECT, reserved, address type
            in.readFully(head);
            in.readFully(new byte[head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.readUnsignedByte()]);
            boolean ftpPort = in.readUnsignedShort() == 21;
            if (ftpPort) up.connect(new InetSocketAddress(LOOPBACK, ftp.getServerControlPort()));
            out.write(new byte[]{5, (byte) (ftpPort ? 0 : 5), 0, 1, 0, 0, 0, 0, 0, 0});
            if (!ftpPort) return;
            Thread back = daemon(() -> pump(up, c));
            pump(c, up);
            back.join();
        } catch (IOException | InterruptedException e) {
            System.out.println("[standin] ftp relay: " + e);
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "standin-ftp");
        t.setDaemon(true);
        t.start();
        return t;
    }
}
