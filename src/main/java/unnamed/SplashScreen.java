/*
 * Loading screen that draws a logo and a progress bar while loading runs elsewhere and reports
 * through setProgress. update starts the preload while progress is 0. Once progress reaches 100,
 * it waits for the animated fill to reach its target width and then switches to screen 201.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends GameScreen{
    private com.renderedideas.platform.Bitmap logo;
    private Point logoPosition;
    /**
     * Static so loading code can report progress without a reference to the screen; paint reads it
     * as a percentage.
     */
    private static int progress;

    private int barLeft, barTop, barWidth, barHeight;
    private int fillLeft, fillTop, fillMaxWidth, fillHeight;
    private int fillWidth = 0, targetFillWidth;
    private float fillSpeed = 2f;

    public SplashScreen(){
        progress=0;

        screenId = 202;

        // The bar spans from 20 to 80 scaled units across, sits 80 units down and is 3 units high;
        // the fill is inset by one unit on each side.
        int padding = 20;
        barLeft = GameState.scaleWidth(padding);
        barTop = GameState.scaleHeight(80);
        barHeight = GameState.scaleHeight(3);
        int barRight = GameState.scaleWidth(100-padding);
        barWidth = barRight - barLeft;

        int fillPadding = 1;
        fillLeft = barLeft + GameState.scaleWidth(fillPadding);
        fillTop = barTop + GameState.scaleHeight(fillPadding);
        fillMaxWidth = barWidth - GameState.scaleWidth(2*fillPadding);
        fillHeight = barHeight - GameState.scaleHeight(2*fillPadding);

        logo = new com.renderedideas.platform.Bitmap("/Images/GUI/SplashView/company_logo.png");
        logoPosition = new Point(GameState.scaleWidth(50)-logo.getWidth()/2, GameState.scaleHeight(50)-logo.getHeight()/2);

        com.renderedideas.platform.GameWorld.beginLoading();
    }

    public static void setProgress(int progress) {
        SplashScreen.progress = progress;
    }

    @Override
    public void paint(Graphics g) {
        com.renderedideas.platform.Bitmap.fillRect(g, 0, 0, Game.screenWidth, Game.screenHeight,
                255, 255, 255); // always draws a background

        com.renderedideas.platform.Bitmap.draw(g, logo, logoPosition.x, logoPosition.y);

        // the loading bar
        com.renderedideas.platform.Bitmap.fillRect(g, barLeft, barTop, barWidth, barHeight,
                225, 225, 225);
        // the loading bar fill
        targetFillWidth = progress*fillMaxWidth/100;

        // The target is integer maths, e.g. progress 50 on a 200 px fill gives 100. It is
        // recomputed each paint, so update compares against the value from the last paint, and
        // fillWidth is moved toward it with fillSpeed rather than jumping.
        fillWidth = (int) ArrayUtil.approach(fillWidth, targetFillWidth, fillSpeed);
        com.renderedideas.platform.Bitmap.fillRect(g, fillLeft, fillTop, fillWidth, fillHeight,
                255, 140, 0);


    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onPointerDragged(int x, int y, int pointerId) {

    }

    @Override
    public void onPointerPressed(int x, int y, int pointerId) {

    }

    @Override
    public void onPointerReleased(int x, int y, int pointerId) {

    }

    @Override
    public void onBackKey() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSwipe(int direction) {

    }

    @Override
    public void release() {
        logo=null;
        logoPosition=null;
    }

    @Override
    public void update() {
        // While progress is still 0, each update only calls GameState.preload, and nothing else
        // happens until progress is set above 0.
        if(progress==0){
            GameState.preload();
            return;
        }
        if(progress==100){
            // The switch waits for the fill to catch up so the full bar is shown; progress then
            // returns to 0.
            if (fillWidth==targetFillWidth){
                // loading is done and the fill animation has caught up: switch screens
                GameState.switchScreen(201);
                progress=0;
            }
        }
    }
}
