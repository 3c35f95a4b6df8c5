/*
 * A stand-in for the article harvester server, which can't be had here. It listens on 127.0.0.1
 * and answers GET /reader/articleHarvester.php with the articles of a tab-separated file as XML,
 * reading the file anew for each request.
 * Usage: ArticleHarvester PORT FILE, one article a line of FILE:
 * city, country, headline, blurb, lat, long, isoverlooked ("true" for a missed article).
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ArticleHarvester {
  static final String[] FIELDS = {"city", "country", "headline", "blurb", "lat", "long", "isoverlooked"};

  public static void main(String args[]) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/reader/articleHarvester.php", exchange -> {
      StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<articles>\n");
      for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
        if (line.isBlank()) continue;
        String[] values = line.split("\t");
        xml.append("  <article>");
        for (int i = 0; i < FIELDS.length; i++) {
          String text = values[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
          xml.append("<" + FIELDS[i] + ">" + text + "</" + FIELDS[i] + ">");
        }
        xml.append("</article>\n");
      }
      byte[] body = xml.append("</articles>\n").toString().getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    System.out.println("article harvester stand-in at http://127.0.0.1:" + args[0] + "/reader/articleHarvester.php");
  }
}
