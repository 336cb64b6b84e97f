/*
 * Animates the splash as a timer task: each run moves the splash canvas's offset forward and
 * redraws it. Once the offset passes 76, it stops the timer, holds the last frame, and switches
 * the display to the splash's next screen.
 */
package unnamed;

import java.util.TimerTask;

public class SplashTask extends TimerTask {
    public final SplashCanvas splash;

    public SplashTask(SplashCanvas splash) {
        this.splash = splash;
    }

    public final void run() {

        // The step shrinks as the offset grows: starting from 0, it goes 0, 4, …, 40, then 42, …,
        // 50, then one per tick.
        if (splash.offset < 38) {
            splash.offset += 4;
        } else if (splash.offset < 50) {
            splash.offset += 2;
        }
        else {
            splash.offset++;            
        }
       
        // The check comes after the step, so the last drawn frame has offset 76 and the tick that
        // reaches 77 ends the splash.
        if (splash.offset > 76) {
            // Kill this timer
            splash.timer.cancel();

            // Wait a bit more
            try {
                // This sleep runs on the timer thread and holds the final frame for 1.4 seconds.
                Thread.sleep(1400);
            } catch (InterruptedException e) {}
            

            /*--show main menu, hide splashcanvas(this)--*/            
            splash.display.setCurrent(splash.nextScreen);
        } else {
            splash.repaint();
            // serviceRepaints makes the pending repaint finish before this tick returns.
            splash.serviceRepaints();
        }            

    }
}
