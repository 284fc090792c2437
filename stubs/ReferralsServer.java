// Stand-in for the app's server, for runs and tests on this machine: it serves the one endpoint that
// the app calls, referidor/Referido/listaReferidos, answering from referrals.tsv beside this file.
// Start it with `java stubs/ReferralsServer.java [port]` from the project's root; it prints its address.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class ReferralsServer {

    private static final String[] STATES = {"exitoso", "gestion", "declinado"};
    private static final String[] COUNTS = {"cantidadExitoso", "cantidadGestion", "cantidadDeclinado"};

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /** Starts the server on the port (0 for any free one) and returns its base address. */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/referidor/Referido/listaReferidos", exchange -> {
            String user = null;
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.startsWith("id_user=")) {
                    user = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
                }
            }
            byte[] answer = answer(user).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** The user's referrals by state with their counts, or "respuesta": "0" when there are none. */
    static String answer(String user) throws IOException {
        StringBuilder[] lists = {new StringBuilder(), new StringBuilder(), new StringBuilder()};
        int[] counts = new int[STATES.length];
        for (String line : Files.readAllLines(Paths.get("stubs", "referrals.tsv"))) {
            String[] field = line.split("\t");
            if (line.startsWith("#") || !field[0].equals(user)) {
                continue;
            }
            int state = Arrays.asList(STATES).indexOf(field[5]);
            lists[state].append(counts[state]++ > 0 ? "," : "").append("{\"id_referido\":").append(quote(field[1]))
                    .append(",\"nombre_completo\":").append(quote(field[2])).append(",\"producto\":")
                    .append(quote(field[3])).append(",\"fecha\":").append(quote(field[4])).append('}');
        }
        if (counts[0] + counts[1] + counts[2] == 0) {
            return "{\"respuesta\":\"0\"}";
        }
        StringBuilder answer = new StringBuilder("{\"respuesta\":{");
        for (int state = 0; state < STATES.length; state++) {
            answer.append(quote(COUNTS[state])).append(':').append(quote(String.valueOf(counts[state]))).append(',')
                    .append(quote(STATES[state])).append(":[").append(lists[state]).append("],");
        }
        return answer.deleteCharAt(answer.length() - 1).append("}}").toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
