/*
 * Builds server URLs. The base address is read once from a server.properties resource next to this
 * class and then cached, while a library.server system property, checked on every call, overrides
 * it.
 */
package mmm.slpck.cue.api;

import java.io.InputStream;
import java.util.Properties;

/**
 * 서버 주소. server.properties 의 server 값을 쓰고, 시스템 속성 library.server 가 있으면 그 값을 쓴다.
 */
public class ApiUrls {

    private static String server;

    private static synchronized String server() {
        if (server == null) {
            Properties props = new Properties();
            // A missing resource makes load fail, which is rethrown as IllegalStateException;
            // server stays null, so the next call tries again.
            try (InputStream in = ApiUrls.class.getResourceAsStream("server.properties")) {
                props.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("server.properties", e);
            }
            server = props.getProperty("server");
        }
        // The property is read fresh each time, so setting it later still takes effect.
        return System.getProperty("library.server", server);
    }

    /**
     * @param path "/seatMap.do" 등 서버 경로
     * @return 서버 주소 + 경로
     */
    public static String mobileUrl(String path) {
        return server() + path;
    }
}
