/*
 * A full-screen canvas that drives the game. Its run loop updates the game, handles any pending
 * reset and repaints, at most once per 100 ms. Key events pass to the game's keyDown and keyUp,
 * with a flag set for auto-repeat. Hiding the canvas pauses the app.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable {

   private Townsmen4 game;
   public boolean running;
   public boolean active;
   private long lastTime;

   public MainCanvas(Townsmen4 game, int reserved1, int reserved2) {
      this.running = true;
      this.active = true;
      // Full-screen mode is set before the size is read, so the stored width and height cover the
      // whole display.
      this.setFullScreenMode(true);
      this.game = game;
      Townsmen4.screenWidth = this.getWidth();
      Townsmen4.screenHeight = this.getHeight();
      game.displayWidth = Townsmen4.screenWidth;
      game.displayHeight = Townsmen4.screenHeight;
   }

   public void paint(Graphics g) {
      this.game.draw(g);
   }

   protected void keyPressed(int keyCode) {
      game.keyRepeat = false;
      game.keyDown(keyCode);
   }

   protected void keyRepeated(int keyCode) {
      // Auto-repeat is ignored for these codes, so holding one of them produces only the single
      // keyDown sent by keyPressed.
      if (keyCode != -26 && keyCode != -1 && keyCode != -4 && keyCode != KEY_NUM5 && keyCode != KEY_NUM0 && keyCode != KEY_STAR) {
         game.keyRepeat = true;
         game.keyDown(keyCode);
      }
   }

   protected void keyReleased(int keyCode) {
      game.keyUp(keyCode);
   }

   public void run() {
      do {
         if (this.active) {
            this.game.update();
            if (Townsmen4.resetPending) {
               Townsmen4.reset();
            }

            this.repaint();
            try {
               // This blocks until paint has run, so the frame's drawing is included in the tick's
               // elapsed time.
               this.serviceRepaints();
            } catch (Exception e) {
            }
         }

         // keep each tick at least 100 ms long
         long elapsed = System.currentTimeMillis() - this.lastTime;
         // For example, a 30 ms tick sleeps 70 ms. On the first pass lastTime is 0, so elapsed is
         // huge and there is no sleep.
         if (elapsed < 100) {
            try {
               Thread.sleep(100 - elapsed);
            } catch (Exception e) {
            }
         }

         // The time is taken after the sleep, so the next tick is measured from here.
         this.lastTime = System.currentTimeMillis();
      } while (this.running);

   }

   public void hideNotify() {
      this.game.pauseApp();
   }

   public void showNotify() {
   }
}
