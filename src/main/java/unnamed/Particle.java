/*
 * Spark that drifts left at 5 units per update while falling under a gravity of 0.8 per update,
 * with the fall speed capped at 6, e.g. the speed reaches 6 after eight updates instead of 6.4.
 * Unlike the scrolling pickups it is drawn from its top-left corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Particle extends Entity{
    public Particle(){
        depth=4222;
        animation=new AnimationPlayer(this);
        animation.play(GameplayUi.sparkFrames,500);
        position=new Point();
        velocity=new Point();
        velocity.x=5.0f;
        box=new Rect(this,boxInsetX,boxInsetY);
        box.setFromSprite(this,boxInsetX,boxInsetY);
    }
    public boolean collidesWith(Entity other){  return false; }

    public void onEvent(int eventId){ }

    public void paint(Graphics g){
        com.renderedideas.platform.Bitmap.draw(g
                ,animation.frames[animation.currentSequence][animation.frameIndex]
                , position.x, position.y);
    }

    public void update(){
        position.x-=velocity.x;
        position.y+=velocity.y;
        velocity.y+=0.8f;
        if(velocity.y>6){
            velocity.y=6;
        }
        box.setFromSprite(this,boxInsetX,boxInsetY);
        animation.update();
    }
}
