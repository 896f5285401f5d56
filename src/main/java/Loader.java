/**
 * Runs level loading on its own thread. It applies the game's current mode and then its level, and
 * restarts the frame count. It then promotes any pending state and mode, where -1 means none.
 * Unless the level is 25, it also records that level as savedLevel.
 */
class Loader extends Thread {

   private final Townsmen4 game;

   Loader(Townsmen4 game) {
      this.game = game;
   }

   public void run() {
      Townsmen4.setMode(this.game, this.game.mode);
      Townsmen4.setLevel(this.game, this.game.level);
      this.game.frame = 0;
      if (this.game.pendingState != -1) {
         this.game.state = this.game.pendingState;
         this.game.pendingState = -1;
      }

      if (this.game.pendingMode != -1) {
         this.game.currentMode = this.game.pendingMode;
         this.game.pendingMode = -1;
      }

      if (this.game.level != 25) {
         this.game.savedLevel = this.game.level;
      }

   }
}
