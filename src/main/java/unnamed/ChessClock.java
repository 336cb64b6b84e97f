package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Clock widget that shows minutes and seconds using digit images from the theme.
public final class ChessClock extends Widget
{
    /**
     * Name of the theme folder under /images/ that holds back.png and numbers.png.
     */
    public String themeName;
// milliseconds accumulated before the last start
    public int elapsedMillis;
// time at which the clock was last started
    public long startTime;
    public Image backImage;
    public Image bufferImage;
    public Graphics bufferGraphics;
// one image per digit, cut out of the numbers image
    public final Image[] digitImages;
    public final int[] digitSpacings;
    public final int offsetTop;
    public final int offsetLeft;
    public final int numberHeight;
    public final int numberWidth;
    public boolean running;
    public Timer timer;
    public TimerTask tickTask;

    /**
     * Needs numberWidth and numberHeight set first. The buffer is only created while null, so it
     * keeps the size of the first background loaded.
     */
    private void loadImages() throws IOException
    {
        backImage = Image.createImage("/images/" + this.themeName + "/clock/back.png");
// off-screen buffer the clock is drawn into
        synchronized(this)
        {
            if(this.bufferImage == null)
            {
                this.bufferImage = Image.createImage(backImage.getWidth(), backImage.getHeight());
                this.bufferGraphics = this.bufferImage.getGraphics();
            }
        }
// image with all 10 digits side by side, one pixel apart
        Image numbers = Image.createImage("/images/" + this.themeName + "/clock/numbers.png");
        // Digit n starts at x = n * (numberWidth + 1). With numberWidth 12, digit 3 starts at x =
        // 39.
        for (int n = 0; n < 10; ++n)
        {
// Create an empty image the size of the digit.
            this.digitImages[n] = Image.createImage(this.numberWidth, this.numberHeight);
// Cut out the digit by drawing the numbers image shifted left by the digit's position
            this.digitImages[n].getGraphics().drawImage(numbers, -n * (this.numberWidth + 1), 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Only refreshes the off-screen buffer. No repaint is requested here.
     */
    public static void redrawClock(ChessClock clock)
    {
        clock.redraw();
    }

    public final void setFocusable(boolean focusable)
    {

    }

    // ticking only starts if the clock is shown; onShow() resumes it otherwise
    public synchronized final void start()
    {
        if(!this.running)
        {
            this.startTime = (new Date()).getTime();
            this.running = true;
            if(super.getParent().isShown())
                this.startTicking();
        }
        else throw new IllegalStateException("Clock had already been started");
    }

    /**
     * Does nothing while a task exists. A cancelled java.util.Timer cannot schedule again, so each
     * start makes a new Timer. The first tick runs at once, then one every 1000 ms.
     */
    private final void startTicking()
    {
        if(this.tickTask == null)
        {
            this.tickTask = new AnimationTask(this);
            this.timer = new Timer();
            this.timer.schedule(this.tickTask, 0, 1000/*ms*/);
        }
    }

    /**
     * tickTask being null is what marks "not ticking". The timer field keeps the cancelled Timer.
     */
    private final void stopTicking()
    {
        if(this.tickTask != null)
        {
            this.tickTask.cancel();
            this.timer.cancel();
            this.tickTask = null;
        }
    }

    public synchronized final void stop()
    {
        if(this.running)
        {
            // Folds the time since the last start into elapsedMillis before running is cleared.
            // Calling this while stopped throws.
            this.elapsedMillis += ((new Date()).getTime() - this.startTime);
            this.running = false;
            this.stopTicking();
        }
        else throw new IllegalStateException("Clock hadn't been started yet");
    }

    public synchronized final boolean isRunning()
    {
        return this.running;
    }

    /**
     * Unlike stop(), this never throws and works whether or not the clock runs.
     */
    public final void reset()
    {
        synchronized(this)
        {
            this.elapsedMillis = 0;
            this.running = false;
            this.stopTicking();
            this.redraw();
        }
        // Called outside the lock, after the buffer has been redrawn.
        super.requestRepaint();
    }

    public final void paint(Graphics gr)
    {
        gr.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

// stop ticking while the clock is not shown
    public final synchronized void onHide()
    {
        if(this.running)
            this.stopTicking();
    }

    public final synchronized void onShow()
    {
        // Redraws even when stopped, so the buffer is current once the clock is shown again.
        if(this.running)
            this.startTicking();
        redraw();
    }

    /**
     * Only minutes and seconds are drawn, as four digits MMSS. For 3725 s the hour is dropped,
     * which leaves 125 s and draws "0205".
     */
    private final synchronized void redraw()
    {
        int seconds = this.getSeconds();
// calculate the number of hours, which are not displayed
        int hours = seconds / 3600;
        if(hours > 0) seconds -= (hours * 60 * 60);
        int minutes = seconds / 60;
        seconds = seconds % 60;
        String minutesText;
        if(minutes == 0) minutesText = "00";
        else if(minutes < 10) minutesText = new StringBuffer().append("0").append(minutes).toString();
        else minutesText = String.valueOf(minutes);
        String timeText;
        if(seconds == 0) timeText = new StringBuffer().append(minutesText).append("00").toString();
        else if(seconds < 10) timeText = new StringBuffer().append(minutesText).append("0").append(seconds).toString();
        else timeText = new StringBuffer().append(minutesText).append(seconds).toString();
        this.bufferGraphics.drawImage(this.backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // timeText has four characters because minutes and seconds are both below 60 here.
        for(int i = 0; i < 4; i++)
        {
            // Turns the digit character into an index 0 to 9 into digitImages.
            int number = Integer.parseInt((new Character(timeText.charAt(i))).toString());
            this.bufferGraphics.drawImage(this.digitImages[number], this.offsetLeft + this.digitSpacings[i], this.offsetTop, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Truncates to whole seconds, so 1999 ms counts as 1.
     */
    public final synchronized int getSeconds()
    {
        if(this.running)
            return (int)((this.elapsedMillis + ((new Date()).getTime() - this.startTime)) / 1000);
        else return (this.elapsedMillis / 1000);
    }

    public final void setSeconds(int seconds)
    {
// this will have to completely reset the time because the
// seconds we're provided have nothing to do with it
        synchronized(this)
        {
            // seconds * 1000 must fit in an int. Resetting startTime makes a running clock count
            // on from the new value.
            this.elapsedMillis = ((seconds) * 1000);
            this.startTime = ((new Date()).getTime());
            this.redraw();
        }
        super.requestRepaint();
    }

    public ChessClock(String themeName, Settings settings) throws IOException
    {
        this(themeName, settings, 0);
    }

    // with initial time in seconds
    public ChessClock(String themeName, Settings settings, int seconds) throws IOException
    {
        // Every chessclock_* key must be present, because getInt throws IllegalArgumentException
        // for a missing option.
        if((themeName == null) || (settings == null)) throw new NullPointerException();
        this.themeName = themeName;
        this.elapsedMillis = seconds * 1000;
        this.running = false;
        this.digitImages = new Image[10];
        this.offsetTop = settings.getInt("chessclock_offset_top");
        this.offsetLeft = settings.getInt("chessclock_offset_left");
        this.numberHeight = settings.getInt("chessclock_number_height");
        this.numberWidth = settings.getInt("chessclock_number_width");
        this.digitSpacings = new int[4];
        this.digitSpacings[0] = settings.getInt("chessclock_number_spacing_0");
        this.digitSpacings[1] = settings.getInt("chessclock_number_spacing_1");
        this.digitSpacings[2] = settings.getInt("chessclock_number_spacing_2");
        this.digitSpacings[3] = settings.getInt("chessclock_number_spacing_3");
        this.loadImages();
        // the widget takes the size of the clock background
        super.setSize(this.backImage.getWidth(), this.backImage.getHeight());
    }
}
