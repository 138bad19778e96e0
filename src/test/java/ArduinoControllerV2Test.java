/*
 * Runs the sketch's handlers against a board stub started as a separate process, with no window.
 * The stub's printed lines are gathered into a queue by a reader thread, and the strings the
 * sketch draws are recorded per frame. Each test sets key or mouse fields, calls the matching
 * handler, and then checks what the board printed or what the last drawn frame showed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PGraphicsJava2D;

// Drives the sketch's own handlers against the board stand-in, stubs/board.sh, offscreen.
public class ArduinoControllerV2Test {
  Process board;
  BlockingQueue<String> printed = new LinkedBlockingQueue<String>(); // the board's lines
  List<String> shown = new ArrayList<String>(); // the texts of the last frame
  ArduinoControllerV2 sketch;

  @Before
  public void start() throws Exception {
    // The arguments set the stub's input levels, such as analog pin 0 at 512 and digital pin 7
    // HIGH, which the display tests later expect to see.
    board = new ProcessBuilder("stubs/board.sh", "A0=512", "A3=100", "A5=1023", "D7=1", "D12=1")
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    final BufferedReader lines = new BufferedReader(new InputStreamReader(board.getInputStream()));
    new Thread(() -> {
      try {
        // Blocks until the stub's output closes; destroying the process in stop ends the stream,
        // which may surface as UncheckedIOException.
        lines.lines().forEach(printed::add);
      } catch (UncheckedIOException stopped) {
        // the board was stopped after the test
      }
    }).start();
    // Polls every 100 ms until the serial device exists; if it never appears, this loops forever.
    while (!new File("/dev/ttyACM0").exists()) {
      Thread.sleep(100);
    }
    // Records each string passed to text before drawing it, so tests can check frame contents.
    sketch = new ArduinoControllerV2() {
      public void text(String str, float x, float y) {
        shown.add(str);
        super.text(str, x, y);
      }
    };
    // An offscreen 698×400 renderer set as the sketch's graphics lets setup and draw run without a
    // window.
    PGraphicsJava2D g = new PGraphicsJava2D();
    g.setParent(sketch);
    g.setPrimary(true);
    g.setSize(698, 400);
    sketch.g = g;
    sketch.setup();
  }

  @After
  public void stop() throws Exception {
    board.destroy();
    board.waitFor();
  }

  void press(char key) {
    sketch.key = key;
    sketch.keyPressed();
  }

  void click(int x, int y) {
    sketch.mouseX = x;
    sketch.mouseY = y;
    sketch.mousePressed();
  }

  void hover(int x, int y) {
    sketch.mouseX = x;
    sketch.mouseY = y;
    sketch.draw();
  }

  // Draws frames until one shows the text, for ten seconds at most.
  void drawUntilShown(String text) throws Exception {
    // At most 100 tries of 100 ms each gives the ten seconds. The list is cleared before each
    // draw, so it holds only the latest frame. If the text is already present, no frame is drawn.
    for (int i = 0; i < 100 && !shown.contains(text); i++) {
      Thread.sleep(100);
      shown.clear();
      sketch.draw();
    }
    assertTrue(text + " in " + shown, shown.contains(text));
  }

  // The board prints this line next, and nothing before it.
  void expectPrinted(String line) throws Exception {
    // poll returns null after ten seconds, so a missing line fails as a null mismatch.
    assertEquals(line, printed.poll(10, TimeUnit.SECONDS));
  }

  void expectPinModes(String mode) throws Exception {
    for (int pin = 0; pin <= 13; pin++) {
      expectPrinted("pinMode " + pin + " " + mode);
    }
  }

  @Test
  public void numberKeyOpensItsPort() throws Exception {
    press('9');
    assertEquals(0, sketch.portOpened);
    press('0');
    assertEquals(1, sketch.portOpened);
    drawUntilShown("0 = 512");
  }

  @Test
  public void analogInputsShowTheBoardsLevels() throws Exception {
    press('0');
    drawUntilShown("5 = 1023");
    assertTrue(shown.containsAll(Arrays.asList("0 = 512", "1 = 0", "2 = 0", "3 = 100", "4 = 0")));
  }

  @Test
  public void inModeShowsDigitalLevelsAndSetsPinsInput() throws Exception {
    press('0');
    drawUntilShown("12 = 1");
    assertTrue(shown.containsAll(Arrays.asList(" 7 = 1", " 6 = 0", "13 = 0", " 0 = 0")));
    press('O');
    expectPinModes("OUTPUT");
    press('I');
    expectPinModes("INPUT");
  }

  @Test
  public void outModeClickTogglesPinsTwoToSeven() throws Exception {
    press('0');
    press('O');
    expectPinModes("OUTPUT");
    click(555, 300);
    expectPrinted("digitalWrite 5 HIGH");
    click(555, 370); // pin 1's height
    click(555, 300);
    expectPrinted("digitalWrite 5 LOW");
    press('I');
    expectPinModes("INPUT");
    click(555, 300);
    press('O');
    expectPinModes("OUTPUT");
  }

  @Test
  public void hoveringABarWritesPwmAndInModeResetsIt() throws Exception {
    press('0');
    press('O');
    expectPinModes("OUTPUT");
    hover(620, 332);
    expectPrinted("analogWrite 3 100");
    hover(651, 200);
    expectPrinted("analogWrite 11 255");
    press('I');
    int[] pwm = {sketch.pwm3, sketch.pwm5, sketch.pwm6, sketch.pwm9, sketch.pwm10, sketch.pwm11};
    // new int[6] is all zeros, so every PWM field must be reset.
    assertArrayEquals(new int[6], pwm);
  }
}
