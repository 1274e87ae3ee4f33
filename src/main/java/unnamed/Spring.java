/*
 * Bounce pad that scrolls with the world and reacts once to an entity of depth 300: it plays the
 * spring sound, swaps to its compressed frames and returns true for that first contact, false
 * afterwards. It is removed once past the left edge or on a global clear.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Spring extends Entity{
    private boolean collected=false;
    public Spring(int placeX, int placeY, GamePlayView gameView){
        depth = 314;
        animation=new AnimationPlayer(this);
        animation.play(GameplayUi.springFrames,450);
        animation.play(GameplayUi.springCompressedFrames,100);
        // Holds the compressed frame for 10000 units, far longer than the other durations set
        // here.
        animation.durations[1][0]=10000;
        position=new Point(placeX+animation.getWidth()/2,placeY+animation.getHeight()/2);
        velocity=new Point(3.0f,3.0f);
        box=new Rect(this,boxInsetX,boxInsetY);
        box.setFromSprite(this,boxInsetX,boxInsetY);
    }
    public void update(){
        //scroll along with the world
        position.x-=GameConstants.scrollSpeedX;
        position.y-=GameConstants.scrollSpeedY;

        //if the spring has moved offscreen or everything is being cleared, remove it
        if(position.x+animation.getWidth()/2<0||com.renderedideas.platform.Platform.clearAll){
            com.renderedideas.platform.Platform.removeCurrent= true;
        }
        box.setFromSprite(this,boxInsetX,boxInsetY);
        animation.update();
    }

    public boolean collidesWith(Entity other){
        if(other.depth==300&&!collected){

            SoundManager.restartSound(EventIds.spring);
            // Saves the bottom and left edges before the frame size changes, then re-centres from
            // the new size so the spring stays planted, e.g. a bottom at 200 with a 20 px
            // compressed frame puts the centre at 190.
            float y=position.y+animation.getHeight()/2;
            float x=position.x-animation.getWidth()/2;
            animation.setSequence(1,false,1);
            position.y=y-animation.getHeight()/2;

            position.x=x+animation.getWidth()/2;
            collected=true;
            return true;
        }
        return false;
    }
    public void onEvent(int eventId){

    }

    public void paint(Graphics g){
        com.renderedideas.platform.Bitmap.draw(g,animation.frames[animation.currentSequence][animation.frameIndex],
                position.x-animation.getWidth()/2,
                position.y-animation.getHeight()/2);
    }
}
