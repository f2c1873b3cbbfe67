/*
 * Lets each adapter report support and socket match, set a socket's TLS hostname and OkHttp
 * protocols, then read back the negotiated protocol.
 */
package app.tls;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

public interface AlpnSocketAdapter {
    //选择处于协商的协议
    public String selectProtocol(SSLSocket sslSocket);

    //当前协议适配器，是否支持阿帕奴
    public boolean isSupported();

    //配置tls属性
    public void configureTls(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols);

    //判断sslSocket协议和当前适配器协议是否一样
    public boolean matchesSocket(SSLSocket sslSocket);

}
