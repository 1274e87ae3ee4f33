package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Checkpoint extends Entity{
    private GamePlayView GP;
    private boolean checkpointReached;
    public Checkpoint(int placeX, int placeY, GamePlayView gp){
        depth=304;
        GP=gp;
        animation=new AnimationPlayer(this);
        animation.play(GameplayUi.checkpointIcons,450);
        position=new Point();
        position.x=placeX+animation.getWidth()/2;
        position.y=placeY+TileMap.tileSize-animation.getHeight()/2;
        velocity=new Point(4.0f,4.0f);
        mapRows=10;
        // Rect is built from the sprite before its height is known, so position.y is recomputed
        // from the tile map height and the map refreshed to match.
        tileMap=new Rect(this,tileSize,mapRows);
        position.y=placeY+TileMap.tileSize-tileMap.height()/2;
        tileMap.setFromSprite(this,tileSize,mapRows);
    }
    public void update(){
        if(!checkpointReached){
            // Fires once, when the player passes this checkpoint's left edge; the flag stops the
            // text, sound and save from repeating every frame.
            if(position.x-animation.getWidth()/2<GP.player.position.x){
                GamePlayView.showFloatingText(0,"Checkpoint!!",GameState.scaleWidth(50),GameState.scaleHeight(50),false);
                SoundManager.restartSound(EventIds.checkpoint);
                GP.saveCheckpoint(position.x,position.y);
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
        // Refreshed after moving so the map matches this frame's position.
        tileMap.setFromSprite(this,tileSize,mapRows);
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
