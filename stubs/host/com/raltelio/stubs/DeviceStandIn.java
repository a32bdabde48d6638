/*
 * Stand-in for the device whose Wi-Fi the app sets up (a device is not rebuilt). It runs in the
 * network namespace xwdev that stubs/prepare makes (device 10.213.5.1, phone side 10.213.5.2), as
 * `DeviceStandIn SSID TOKEN HTTP_PORT`. From its SSID (as AddDeviceActivity.initIV reads it) it
 * derives the IV; on UDP 8066 it decrypts each packet with the project's AES2 and answers the
 * sender AES-encrypted {"result":0} when the config names a Wi-Fi SSID, {"result":1} otherwise.
 * Once it has answered 0 it is online: http://10.213.5.1:HTTP_PORT/online/SERIAL answers "yes"
 * (else "no") to a request carrying TOKEN in x-xuanwu-token, 403 without it. Each decrypted
 * config is printed as "received: JSON".
 */
package com.raltelio.stubs;

import com.alibaba.fastjson.JSONObject;
import com.raltelio.app.android.xuanwuoperator.util.AES2;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class DeviceStandIn {
    public static final String NAMESPACE = "xwdev";
    public static final String ADDRESS = "10.213.5.1";
    private static volatile boolean online = false;

    public static void main(String[] args) throws Exception {
        String ssid = args[0];
        String token = args[1];
        byte[] iv = (ssid.substring(6, 10) + ssid.substring(14, 18) + ssid.substring(18, 26)).getBytes();
        HttpServer http = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[2])), 0);
        http.createContext("/online/" + ssid.substring(18, 26), exchange -> {
            boolean allowed = token.equals(exchange.getRequestHeaders().getFirst("x-xuanwu-token"));
            byte[] body = (allowed ? (online ? "yes" : "no") : "forbidden").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(allowed ? 200 : 403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        AES2 aes = new AES2();
        try (DatagramSocket socket = new DatagramSocket(8066)) {
            System.out.println("device stand-in ready");
            byte[] buffer = new byte[2048];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                int result = 1;
                try {
                    String config = new String(aes.decrypt(Arrays.copyOf(packet.getData(), packet.getLength()), iv), StandardCharsets.UTF_8);
                    System.out.println("received: " + config);
                    String wifi = JSONObject.parseObject(config).getString("ssid");
                    result = wifi == null || wifi.isEmpty() ? 1 : 0;
                } catch (Exception e) {
                    System.out.println("undecryptable packet: " + e);
                }
                byte[] answer = aes.encrypt(("{\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8), iv);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                online = online || result == 0;
            }
        }
    }

    /**
     * Starts the device in its namespace and waits until it listens; fails when the namespace
     * or the device can't be had, before anything is sent to it.
     */
    public static Process launch(String ssid, String token, int httpPort) throws IOException {
        Process device = new ProcessBuilder("ip", "netns", "exec", NAMESPACE,
                System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                DeviceStandIn.class.getName(), ssid, token, String.valueOf(httpPort))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(device.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (!"device stand-in ready".equals(line)) {
            device.destroy();
            throw new IOException("device stand-in did not start (run stubs/prepare as root): " + line);
        }
        return device;
    }
}
