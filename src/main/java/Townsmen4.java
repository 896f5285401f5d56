/*
 * Runs the game as a MIDlet whose canvas thread drives update() and draw() through the shared
 * public fields. startApp builds the canvas, shows it and starts its thread once, and later calls
 * only set the active flag that pauseApp clears. Key presses change the level or mode and call
 * load(), which drops state to 0, queues the playing state and the requested mode, and starts a
 * Loader. A press of 0 only raises resetPending; the static reset() then restores savedLevel on
 * the stored instance and loads again.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: holds the state that MainCanvas paints and updates and Loader fills.
 */
public class Townsmen4 extends MIDlet {

   public static int screenWidth;
   public static int screenHeight;
   public static boolean resetPending;
   // The running game, for the static reset().
   public static Townsmen4 instance;

   public int displayWidth;
   public int displayHeight;
   public boolean keyRepeat;
   public int mode;
   public int currentMode;
   /**
    * Stays -1 until the first load() copies mode into it.
    */
   public int pendingMode = -1;
   public int level;
   public int savedLevel;
   public int state;
   public int pendingState = -1;
   public int frame;
   public int key;
   public MainCanvas canvas;

   protected void startApp() {
      // The null check keeps a resume after pauseApp from building a second canvas or starting a
      // second thread.
      if (this.canvas == null) {
         // Set before load() so the static reset() can reach this game.
         instance = this;
         this.canvas = new MainCanvas(this, 0, 0);
         Display.getDisplay(this).setCurrent(this.canvas);
         // Runs before the thread starts, so the first frames already see state 0.
         this.load();
         new Thread(this.canvas).start();
      }
      // A resume after a pause restarts the loop.
      this.canvas.active = true;
   }

   public void pauseApp() {
      // Only active is cleared and running stays set, so startApp can resume by setting active
      // again.
      this.canvas.active = false;
   }

   protected void destroyApp(boolean unconditional) {
      this.canvas.running = false;
   }

   public void update() {
      this.frame++;
   }

   public void draw(Graphics g) {
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, this.displayWidth, this.displayHeight);
      g.setColor(0);
      g.drawString("Level " + this.level + " Mode " + this.currentMode, 2, 2, Graphics.TOP | Graphics.LEFT);
      g.drawString("State " + this.state + " Frame " + this.frame, 2, 22, Graphics.TOP | Graphics.LEFT);
      g.drawString("Key " + this.key + (this.keyRepeat ? " repeat" : ""), 2, 42, Graphics.TOP | Graphics.LEFT);
   }

   public void keyDown(int keyCode) {
      this.key = keyCode;
      if (keyCode == Canvas.KEY_NUM5) {
         this.level++;
         this.load();
      } else if (keyCode == Canvas.KEY_STAR) {
         // Flips between 0 and 1 from the mode in effect, e.g. currentMode 1 gives 0; currentMode
         // itself is untouched here.
         this.mode = 1 - this.currentMode;
         this.load();
      } else if (keyCode == Canvas.KEY_NUM0) {
         // Only flags the reset; reset() itself is not called from here.
         resetPending = true;
      }
   }

   public void keyUp(int keyCode) {
      this.key = 0;
   }

   // Shows loading until Loader moves the playing state and the mode in.
   void load() {
      this.state = 0;
      this.pendingState = 1;
      this.pendingMode = this.mode;
      new Loader(this).start();
   }

   static void setMode(Townsmen4 game, int mode) {
      game.mode = mode;
   }

   static void setLevel(Townsmen4 game, int level) {
      game.level = level;
   }

   static void reset() {
      resetPending = false;
      // Returns to savedLevel, e.g. level 25 after the forced jump goes back below 25.
      instance.level = instance.savedLevel;
      instance.load();
   }
}
