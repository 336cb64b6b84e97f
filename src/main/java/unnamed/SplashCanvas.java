package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas {
    /** Image buffer */
    public Image buffer;

    /** Upper part of splash screen image */
    public Image topImage;

    /** Lower part of splash screen image*/    
    public Image bottomImage;

    /** Display for regaining system control */
    public Display display;

    /** Animation timer */
    public Timer timer;

    /** Next displayable (will be the main menu) */
    public Displayable nextScreen;

    /** Amount of pixels currently offset (on each side) */
    public volatile int offset;
    
    /** Creates a new instance of SplashCanvas */
    public SplashCanvas(Display display, Displayable nextScreen) throws IOException {
        this.display = display;
        this.nextScreen = nextScreen;
        super.setFullScreenMode(true);
    }

    public final void startAnimation() {
        TimerTask task = new SplashTask(this);

        this.timer = new Timer();
	this.offset = 0;

        // Wait a while before starting the animation
        timer.schedule(task, 2000, 30);
        
        SoundPlayer.instance.play("/sounds/stars.mid", "audio/midi");
    }

    public final void paint(Graphics picture) {

	if (!super.isDoubleBuffered()) {
            if (buffer ==  null) {
                // Create buffer
                buffer = Image.createImage(super.getWidth(), super.getHeight());
            }

            drawFrame(buffer.getGraphics());

            // Blast image
            picture.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	} else {
            drawFrame(picture);
        }
        
    }

    private final void drawFrame(Graphics picture) {
        if (offset == 0)
        {
            picture.setColor(0xFFFFFF);
            picture.fillRect(0, 0, super.getWidth(), super.getHeight());

            try {
                Image image = Image.createImage("/images/splash/coffeelogo.png");                

                picture.drawImage(image, (super.getWidth() / 2 - image.getWidth() / 2), super.getHeight() / 2 - image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            } catch (IOException e) {}
            

        }
        else
        {
            picture.setColor(0);
            picture.fillRect(0, 0, super.getWidth(), super.getHeight());

            // Load images if not loaded before
            if (topImage == null)
            {
                try {
                    topImage = Image.createImage("/images/splash/splashimage_top.png");                
                    bottomImage = Image.createImage("/images/splash/splashimage_bottom.png");
                } catch (IOException e) {}
            }

            int transX = super.getWidth()/2 - topImage.getWidth()/2;
            int transY = super.getHeight()/2 - topImage.getHeight();
            int w = topImage.getWidth();
            int h = topImage.getHeight()*2; // Twice the image height

            picture.clipRect(transX, transY, w, h);
            picture.drawImage(topImage, transX, transY + offset - h / 2, Graphics.TOP | Graphics.LEFT);
            picture.drawImage(bottomImage, transX, transY + h - offset, Graphics.TOP | Graphics.LEFT);
        }
    }
}
