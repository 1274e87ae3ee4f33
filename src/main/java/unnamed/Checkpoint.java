package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Checkpoint extends Entity{
    private GamePlayView gameView;
    private boolean checkpointReached;
    public Checkpoint(int placeX, int placeY, GamePlayView gp){
        depth=304;
        gameView=gp;
        animation=new AnimationPlayer(this);
        animation.play(GameplayUi.checkpointIcons,450);
        position=new Point();
        position.x=placeX+animation.getWidth()/2;
        position.y=placeY+TileMap.tileSize-animation.getHeight()/2;
        velocity=new Point(4.0f,4.0f);
        boxInsetY=10;
        // Rect is built from the sprite before its height is known, so position.y is recomputed
        // from the box height and the box refreshed to match.
        box=new Rect(this,boxInsetX,boxInsetY);
        position.y=placeY+TileMap.tileSize-box.height()/2;
        box.setFromSprite(this,boxInsetX,boxInsetY);
    }
    public void update(){
        if(!checkpointReached){
            // Fires once, when the player passes this checkpoint's left edge; the flag stops the
            // text, sound and save from repeating every frame.
            if(position.x-animation.getWidth()/2<gameView.player.position.x){
                GamePlayView.showFloatingText(0,"Checkpoint!!",GameState.scaleWidth(50),GameState.scaleHeight(50),false);
                SoundManager.restartSound(EventIds.checkpoint);
                gameView.saveCheckpoint(position.x,position.y);
                checkpointReached=true;
            }
        }
        //scroll along with the world
        position.x-=GameConstants.scrollSpeedX;
        position.y-=GameConstants.scrollSpeedY;
        //if everything is being cleared or the checkpoint has moved far offscreen, remove it
        if(com.renderedideas.platform.Platform.clearAll || position.x + animation.getWidth() / 2 < -GameState.scaleWidth(50)){
            com.renderedideas.platform.Platform.removeCurrent= true;
        }
        // Refreshed after moving so the box matches this frame's position.
        box.setFromSprite(this,boxInsetX,boxInsetY);
        animation.update();

    }
    public boolean collidesWith(Entity other){    return false; }
    public void onEvent(int eventId){  }
    public void paint(Graphics g){
        com.renderedideas.platform.Bitmap.draw(g,animation.frames[animation.currentSequence][animation.frameIndex],
                position.x-animation.getWidth()/2,
                position.y-animation.getHeight()/2);
    }
}
