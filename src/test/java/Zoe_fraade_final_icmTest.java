import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PApplet;
import simpleML.XMLRequest;

/**
 * Runs the sketch in a real window against the harvester stand-in on loopback, then clicks as
 * mouseClicked does and reads the sketch's own fields.
 */
public class Zoe_fraade_final_icmTest {
  /**
   * Tab-separated in the harvester's column order; a final "true" sends the article to
   * overlookedVisualization, as LAGOS and LIMA do.
   */
  static final String PARIS = "Paris\tFrance\tStrike goes on\tTrains stop.\t48.8566\t2.3522\tfalse";
  static final String LAGOS = "Lagos\tNigeria\tPort backlog\tShips wait.\t6.5244\t3.3792\ttrue";
  static final String TOKYO = "Tokyo\tJapan\tRates held\tThe bank waits.\t35.6762\t139.6503\tfalse";
  static final String LIMA = "Lima\tPeru\tGlaciers melt\tRivers run low.\t-12.0464\t-77.0428\ttrue";
  static final String NEW_YORK = "New York\tUSA\tHousing plan\tTaller buildings.\t40.7128\t-74.0060\tfalse";

  static Path articles;

  /** The sketch, with a latch that opens once its netEvent has filled the lists. */
  public static class Sketch extends Zoe_fraade_final_icm {
    /**
     * Counted down only after super.netEvent returns, so a passing await means both lists are
     * already filled.
     */
    CountDownLatch loaded = new CountDownLatch(1);

    /**
     * XMLRequest.pre looks netEvent up on parent.getClass(), which here is Sketch, so this
     * override runs on the sketch thread just before a draw().
     */
    public void netEvent(XMLRequest request) {
      super.netEvent(request);
      loaded.countDown();
    }
  }

  Sketch sketch;

  @BeforeClass
  public static void startHarvester() throws Exception {
    int port;
    // Port 0 lets the system choose a free port, and the socket is closed again so the harvester
    // can bind that port.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    articles = Files.createTempFile("articles", ".tsv");
    // main returns once the server has started, and the server keeps serving for every test in the
    // class.
    ArticleHarvester.main(new String[] {"" + port, articles.toString()});
    System.setProperty("harvester.url", "http://127.0.0.1:" + port + "/reader/articleHarvester.php");
  }

  void start(String... lines) throws Exception {
    // The harvester rereads this file on each request, so rewriting it here sets what the next
    // sketch receives.
    Files.write(articles, Arrays.asList(lines));
    sketch = new Sketch();
    PApplet.runSketch(new String[] {"Sketch"}, sketch);
    // Fails the test if netEvent has not run within 60 seconds.
    assertTrue("the articles never arrived", sketch.loaded.await(60, TimeUnit.SECONDS));
  }

  @After
  public void stop() {
    sketch.noLoop();
  }

  void click(int x, int y) {
    // Calls the sketch's click logic directly on the test thread, without a real mouse event.
    sketch.someScenery.mouseLogicMap(x, y);
  }

  void clickDot(Zoe_fraade_final_icm.MapItem item) {
    click(item.xlocal, item.ylocal);
  }

  static void assertRows(Zoe_fraade_final_icm.MapItem[] list, boolean missed, String... cities) {
    assertEquals(cities.length, list.length);
    for (int i = 0; i < cities.length; i++) {
      assertEquals(cities[i], list[i].City);
      assertEquals(missed, list[i].isOverlooked);
      // Rows sit 15 apart from 0, so the third row's ytext is 30.
      assertEquals(15 * i, list[i].ytext);
    }
  }

  void assertSelected(Zoe_fraade_final_icm.MapItem... expected) {
    List<Zoe_fraade_final_icm.MapItem> selected = new ArrayList<>();
    // Selected items are gathered from the main list first, then the overlooked list, so the
    // expected order matters. No arguments means nothing is selected.
    for (Zoe_fraade_final_icm.MapItem item : sketch.visualization) if (item.isSelected) selected.add(item);
    for (Zoe_fraade_final_icm.MapItem item : sketch.overlookedVisualization) if (item.isSelected) selected.add(item);
    assertEquals(Arrays.asList(expected), selected);
  }

  static int[] offsets(Zoe_fraade_final_icm.MapItem[] list) {
    return Arrays.stream(list).mapToInt(item -> item.ytext).toArray();
  }

  // load

  @Test
  public void articlesLandInTheirOwnListInReplyOrder() throws Exception {
    start(PARIS, LAGOS, TOKYO, LIMA, NEW_YORK);
    assertRows(sketch.visualization, false, "Paris", "Tokyo", "New York");
    assertRows(sketch.overlookedVisualization, true, "Lagos", "Lima");
  }

  @Test
  public void aListThatGetsNoArticleKeepsItsPlaceholder() throws Exception {
    start(PARIS, TOKYO);
    assertRows(sketch.visualization, false, "Paris", "Tokyo");
    assertRows(sketch.overlookedVisualization, true, "Loading");
  }

  // selecting

  @Test
  public void clickingADotSelectsItsArticleAlone() throws Exception {
    start(PARIS, LAGOS, TOKYO, LIMA, NEW_YORK);
    click(5, 5);
    assertSelected();
    clickDot(sketch.visualization[1]);
    assertSelected(sketch.visualization[1]);
    clickDot(sketch.overlookedVisualization[0]);
    assertSelected(sketch.overlookedVisualization[0]);
  }

  @Test
  public void clickingARowSelectsItsArticle() throws Exception {
    start(PARIS, LAGOS, TOKYO, LIMA, NEW_YORK);
    // The y is the list's 63 plus the third row's ytext of 30, less 3. The later click uses 335
    // plus the second overlooked row's 15.
    click(700, 63 + 30 - 3);
    assertSelected(sketch.visualization[2]);
    click(700, 335 + 15 - 3);
    assertSelected(sketch.overlookedVisualization[1]);
  }

  // scrolling

  @Test
  public void eachTriangleScrollsItsOwnList() throws Exception {
    start(PARIS, LAGOS, TOKYO, LIMA);
    // Each list holds two rows at [0, 15]. The click at y 40 moves the main list up to [-15, 0],
    // and the click at y 260 moves it back. The click at y 530 moves the overlooked list down to
    // [15, 30], and the click at y 310 restores it.
    click(630, 40);
    assertArrayEquals(new int[] {-15, 0}, offsets(sketch.visualization));
    assertArrayEquals(new int[] {0, 15}, offsets(sketch.overlookedVisualization));
    click(630, 260);
    assertArrayEquals(new int[] {0, 15}, offsets(sketch.visualization));
    assertArrayEquals(new int[] {0, 15}, offsets(sketch.overlookedVisualization));
    click(630, 530);
    assertArrayEquals(new int[] {15, 30}, offsets(sketch.overlookedVisualization));
    assertArrayEquals(new int[] {0, 15}, offsets(sketch.visualization));
    click(630, 310);
    assertArrayEquals(new int[] {0, 15}, offsets(sketch.overlookedVisualization));
    assertArrayEquals(new int[] {0, 15}, offsets(sketch.visualization));
  }
}
