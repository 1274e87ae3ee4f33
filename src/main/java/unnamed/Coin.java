/*
 * Star pickups that scroll with the world, bob up and down and, when touched by an entity of depth
 * 300, count a collected star and switch to a blow-up animation. Bobbing and the idle frame cycle
 * live in static fields shared by every coin, so all idle coins move and animate in step;
 * updateBob advances the bob and reset returns the statics to their start values. A coin is
 * removed when it passes the left edge, on a global clear, or when onEvent receives id 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

        public final class Coin extends Entity{
            /**
             * wobble is the per-update vertical offset applied to every idle coin; yShift is the
             * running total of those offsets produced by updateBob.
             */
            private static float wobble=0,wobbleDirection=1,yShift=0;
            private static int currentFrame=0, frameDuration=1000;
            private static long lastFrameMsTime=0;
            private static float textPlacementY=-1;//y at which the "+10" text is shown
            private boolean collected;
            public Coin(int placeX, int placeY, GamePlayView gp){
                depth=305;
                // Spreads one second over the idle frames for the shared counter, e.g. 8 frames
                // gives 125 ms per frame.
                frameDuration=1000/GameplayUi.starFrames.length;
                animation=new AnimationPlayer(this);
                animation.play(GameplayUi.starFrames,1000);
                animation.play(GameplayUi.starBlowFrames,500);
                animation.setSequence(0,false,-1);
                position=new Point(placeX+animation.getWidth()/2,placeY+animation.getWidth()/2);
                box=new Rect(this,boxInsetX,boxInsetY);
                box.setFromSprite(this,boxInsetX,boxInsetY);
                // Starts the coin at the bob offset built up so far, so a coin made mid-level
                // lines up with coins that have been adding wobble on each update.
                position.y+=yShift;
            }
            public void update(){
                if(animation.currentSequence==0){
                    position.y+=wobble;
                }
                //scroll along with the world
                position.x-=GameConstants.scrollSpeedX;
                position.y-=GameConstants.scrollSpeedY;
                //if everything is being cleared or the coin has moved offscreen, remove it
                if(com.renderedideas.platform.Platform.clearAll || position.x + animation.getWidth() / 2 < 0){
                    com.renderedideas.platform.Platform.removeCurrent= true;
                }
                box.setFromSprite(this,boxInsetX,boxInsetY);
                if(animation.currentSequence==0) {
                    //sequence 0 is animated manually with a frame counter shared by all coins
                    long now=System.currentTimeMillis();
                    // Shared timer: the first coin to see the elapsed period advances
                    // currentFrame, and resetting lastFrameMsTime stops the other coins advancing
                    // it again in the same period.
                    if (now- lastFrameMsTime>frameDuration){
                        currentFrame++;
                        if(currentFrame==GameplayUi.starFrames.length){
                            currentFrame=0;
                        }
                        lastFrameMsTime=now;
                    }
                }else{
                    animation.update();
                }
            }

            public boolean collidesWith(Entity other){
                // collected stops the same coin from being counted twice while the contact lasts.
                if(other.depth==300&&!collected){
                    LevelData.collectedStars++;
                    SoundManager.restartSound(EventIds.star);
                    if(GamePlayView.gameMode==602){
                        LevelData.score+=10;
                        // With no texts showing, or more than four, the stack restarts at the
                        // coin's bottom edge; otherwise each new "+10" goes above the previous
                        // one.
                        if(com.renderedideas.platform.GameWorld.floatingTexts.entries.count()==0||com.renderedideas.platform.GameWorld.floatingTexts.entries.count()>4){
                            textPlacementY=box.bottom;
                        }
                        // Each text rises by three quarters of a line, e.g. a 16 px font lifts it
                        // 12 px.
                        textPlacementY-=GameState.gameplayFont.getHeight()*3/4;
                        if(com.renderedideas.platform.GameWorld.floatingTexts.font!= GameState.gameplayFont){
                            com.renderedideas.platform.GameWorld.floatingTexts.font= GameState.gameplayFont;
                        }
                        GamePlayView.showFloatingText(300,"+10",position.x,textPlacementY,true,2000);
                    }
                    // Moves the coin onto the collecting entity's next x so the blow-up animation
                    // plays where that entity is.
                    position.x=(other.position.x+other.velocity.x);
                    animation.setSequence(1,false,1);
                    collected=true;
                }
                return false;
            }
            public void onEvent(int eventId){
                if(eventId==1){
                    com.renderedideas.platform.Platform.removeCurrent = true;
                }
            }
            public void paint(Graphics g){
                if(animation.currentSequence==0){
                    com.renderedideas.platform.Bitmap.draw(g
                            ,animation.frames[animation.currentSequence][currentFrame]
                            ,position.x-animation.getWidth()/2                            ,position.y-animation.getHeight()/2);
                }else {
                    com.renderedideas.platform.Bitmap.draw(g
                            , animation.frames[animation.currentSequence][animation.frameIndex]
                            , position.x - animation.getWidth() / 2,
                            position.y - animation.getHeight() / 2);

                }
            }
            /**
             * Moves wobble by 0.1 per call in the current direction; a step past 1.5 or -1.5 flips
             * the direction and the clamp pulls the value back to the bound, so the next call
             * moves it 0.1 the other way.
             */
            public static void updateBob(){
                wobble+=(0.1f*wobbleDirection);
                if(wobble<-1.5f||wobble>1.5f){
                    wobbleDirection=-wobbleDirection;
                }
                wobble= ArrayUtil.clamp(wobble,-1.5f,1.5f);
                yShift+=wobble;
            }

            /**
             * The statics outlive coin instances, so this must run to restart the bob, frame cycle
             * and text stacking from their initial values.
             */
            public static void reset(){
                wobble=0;
                wobbleDirection=1;
                yShift=0;
                currentFrame=0; frameDuration=1000;
                lastFrameMsTime=0;
                textPlacementY=-1;
            }
        }
