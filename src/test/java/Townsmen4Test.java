/*
 * Boots the game in a headless emulator once and checks it through the shared instance and canvas
 * it leaves behind. All tests use that one game, so most wait for state 1 before acting, and
 * until() polls a condition up to 100 times at 20 ms, about two seconds, before asserting it. The
 * tests cover painting, key handling, loading with mode switch and reset, and pausing.
 */
import static org.junit.Assert.*;
import static javax.microedition.lcdui.Canvas.*;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class Townsmen4Test {

   static Townsmen4 game;
   static MainCanvas canvas;

   @BeforeClass
   public static void start() throws Exception {
      // The device calls startApp() on this thread, before main returns.
      Headless.main(new String[]{"--usesystemclassloader", "Townsmen4"});
      game = Townsmen4.instance;
      canvas = game.canvas;
   }

   static void until(BooleanSupplier c) throws Exception {
      for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
         Thread.sleep(20);
      }
      assertTrue(c.getAsBoolean());
   }

   @Test
   public void startAndPaint() throws Exception {
      assertTrue(Townsmen4.screenWidth > 0);
      assertEquals(Townsmen4.screenHeight, game.displayHeight);
      until(() -> game.state == 1);
      int f = game.frame;
      // A rising frame count shows the canvas thread is updating.
      until(() -> game.frame > f);
      int w = game.displayWidth, h = game.displayHeight;
      Image img = Image.createImage(w, h);
      canvas.paint(img.getGraphics());
      int[] px = new int[w * h];
      img.getRGB(px, 0, w, 0, 0, w, h);
      // Passes only if the painted image is not one flat colour.
      assertTrue(Arrays.stream(px).anyMatch(p -> p != px[0]));
   }

   @Test
   public void keys() {
      canvas.keyPressed(KEY_NUM2);
      // A repeat of a key other than the held one must leave keyRepeat false.
      canvas.keyRepeated(KEY_NUM5);
      assertEquals(KEY_NUM2, game.key);
      assertFalse(game.keyRepeat);
      canvas.keyRepeated(KEY_NUM2);
      assertTrue(game.keyRepeat);
      canvas.keyReleased(KEY_NUM2);
      assertEquals(0, game.key);
   }

   @Test
   public void loadingAndReset() throws Exception {
      until(() -> game.state == 1);
      int l = game.level + 1, m = game.currentMode;
      canvas.keyPressed(KEY_NUM5);
      until(() -> game.state == 1 && game.savedLevel == l);
      canvas.keyPressed(KEY_STAR);
      until(() -> game.state == 1 && game.currentMode == 1 - m);
      // Forcing level 24 and loading must give 25 while savedLevel stays below 25, so the reset
      // has a lower level to return to.
      game.level = 24;
      canvas.keyPressed(KEY_NUM5);
      until(() -> game.state == 1 && game.level == 25);
      assertTrue(game.savedLevel < 25);
      canvas.keyPressed(KEY_NUM0);
      // The reset must clear the flag and finish loading at a level below 25.
      until(() -> !Townsmen4.resetPending && game.state == 1 && game.level < 25);
   }

   @Test
   public void pause() throws Exception {
      canvas.hideNotify();
      // The wait lets a frame already in progress finish before the count is sampled.
      Thread.sleep(150);
      int f = game.frame;
      Thread.sleep(300);
      assertEquals(f, game.frame);
      // Called directly since the canvas exists, so it only sets active again.
      game.startApp();
      until(() -> game.frame > f);
   }
}
