// Stand-in for the remote notice server, which can't be reached here: answers the app's https
// fetches on this machine with the document that a test or the start writes.
package gr.teltezo.rotationmanager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

public final class RemoteNoticeServer {
    public static volatile String document = "show: false\n";
    private static boolean installed;

    public static synchronized void install() {
        if (!installed) {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new URLConnection(url) {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public InputStream getInputStream() {
                            return new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8));
                        }
                    };
                }
            });
            installed = true;
        }
    }
}
