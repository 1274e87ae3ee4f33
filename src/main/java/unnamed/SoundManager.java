/*
 * Keeps gameplay sounds in a shared dictionary keyed by event id and wraps loading, playback and
 * release around it. init creates the dictionary and loadSounds fills it with a common set plus
 * checkpoint and fail-screen sounds in mode 601, or the high-score sound otherwise. loadSounds
 * first calls removeAllSounds, which nulls the dictionary, so it recreates it before adding.
 * Playback calls act only while music is enabled, and each method returns early or recreates the
 * dictionary when it is null.
 */
package unnamed;

public final class SoundManager
{

    public static com.renderedideas.platform.Dictionary sounds ;
    public static void init(){
        sounds = new com.renderedideas.platform.Dictionary();
        System.out.println("Loading gameplay sounds");
        loadSounds();
    }
    public static void reload(){
        System.out.println("Reloading gameplay sounds");
        loadSounds();
    }
    /**
     * Only refreshes entries: the jump sound is released and reloaded, and whistle or die is
     * loaded if requested; starting playback is left to startSound or restartSound. Ids are
     * compared by reference.
     */
    public static void play(Object soundId){
        try{
            // Drops the jump sound first and adds it back, so it is reloaded on each call.
            removeSound(EventIds.jump);
            addSound(EventIds.jump, 100, "/Audio/Gameplay/jump.wav", 1);
            if(soundId==EventIds.whistle){
                addSound(EventIds.whistle,100,"/Audio/Gameplay/whistle.wav",-1);
            }else if(soundId==EventIds.die){
                addSound(EventIds.die,100,"/Audio/Gameplay/die.wav",1);
            }
        }catch(OutOfMemoryError e){
            System.out.println( "Out Of Memory Exception caught" );
            e.printStackTrace();
        }catch(Exception e){
        }
        catch(Throwable e){
            System.out.println( "Throwable caught" );
        }
    }
    private static void loadSounds(){
        try
        {

            // removeAllSounds sets sounds to null, so the null check below is what gives addSound
            // a dictionary to fill.
            removeAllSounds();
            if(sounds==null){
                sounds=new com.renderedideas.platform.Dictionary();
            }

            addSound(EventIds.jump, 100, "/Audio/Gameplay/jump.wav", 1);
            addSound(EventIds.star, 100, "/Audio/Gameplay/star.wav", 1 );
            addSound(EventIds.railing, 30, "/Audio/Gameplay/railing.wav", -1);
            addSound(EventIds.carHorn, 100, "/Audio/Gameplay/HurdleSounds/car_horn03.wav", 1);
            addSound(EventIds.cowMoo, 100, "/Audio/Gameplay/HurdleSounds/cow_moo_10.wav", 1);
            addSound(EventIds.kid, 100, "/Audio/Gameplay/HurdleSounds/kid.wav", 1);
            // Mode 601 gets the checkpoint and fail-screen sounds; any other mode gets the
            // high-score sound instead.
            if(GamePlayView.gameMode==601){
                addSound(EventIds.checkpoint, 100, "/Audio/Gameplay/checkpoint.wav", 1);
                addSound(EventIds.failScreen, 100, "/Audio/Gameplay/failscreen.wav", 1);
            }else{
                addSound(EventIds.highScore,100,"/Audio/Gameplay/highscore.wav",1);
            }
            System.out.println("Sounds DictionaryKey.length: " + sounds.keys().length);
        }catch(OutOfMemoryError e){
            System.out.println( "Out Of Memory Exception caught" );
            e.printStackTrace();
        }catch(Throwable e){
            System.out.println( "Throwable caught" );
        }


    }
    /**
     * An id already present is kept as it is, so calling this again never replaces or reloads a
     * sound; nothing is added while sound is unavailable or the click sound id is not positive.
     */
    public static void addSound(Object id, int volume, String path, int loops){
        if (sounds==null) return;
        if (!sounds.table.containsKey( id )){
            if(com.renderedideas.platform.Platform.isSoundAvailable()&&GameState.clickSoundId>0){
                System.out.println("ADDING SOUND: " + path);
                sounds.put( id, new com.renderedideas.platform.Sound( volume, path, loops ) );
            }
        }
    }
    public static void removeSound(Object id){
        if (sounds == null) return;
        com.renderedideas.platform.Sound s = ( com.renderedideas.platform.Sound ) sounds.table.remove( id );
        if( s != null )
        {
            System.out.println("REMOVING SOUND: " + s.path);
            s.release();
        }
        // Removing any other sound ends by making sure the jump sound is loaded, so jump is left
        // out only when it is the one removed.
        if(id==EventIds.jump){
            return;
        }
        try{
            addSound(EventIds.jump, 100, "/Audio/Gameplay/jump.wav", 1);
        }
        catch(Throwable e){

        }

    }
     /**
      * Leaves a sound that is already playing untouched, whereas restartSound calls play
      * regardless.
      */
     public static void startSound(Object eventId){
        if( GameState.musicEnabled && sounds != null ){
            com.renderedideas.platform.Sound s = ( com.renderedideas.platform.Sound ) sounds.get( eventId );
            if( s != null ){
                if( !s.isPlaying() ){
                    s.play();
                }
            }
        }
    }
    public static void restartSound(Object eventId){
        if( GameState.musicEnabled && sounds != null ){
            com.renderedideas.platform.Sound s = ( com.renderedideas.platform.Sound ) sounds.get( eventId );
            if( s != null ){
                s.play();
            }
        }
    }
    /**
     * Pauses every loaded sound first, so only the requested one is started.
     */
    public static void playAlone(Object eventId){
        pauseAll();
        restartSound(eventId);
    }
    /**
     * Unlike the start calls, pausing does not check whether music is enabled.
     */
    public static void pauseSound(Object eventId){
        if( sounds == null )
            return;
        com.renderedideas.platform.Sound s = ( com.renderedideas.platform.Sound ) sounds.get( eventId );
        if( s != null ){
            s.pause();
        }
    }
    public static void pauseAll(){
        if (sounds == null)
            return;
        Object arr[]=sounds.values();
        for ( int i=0;i<arr.length;i++ ){
            com.renderedideas.platform.Sound s = ( com.renderedideas.platform.Sound ) arr[i] ;
            if( s != null ){
                s.pause();
            }
        }
    }
    public static void removeAllSounds() {
        if (sounds == null)
            return;
        System.out.println( "REMOVE ALL SOUNDS" );
        Object arr[]=sounds.values();
        for ( int i=0;i<arr.length;i++ ){
            com.renderedideas.platform.Sound s = ( com.renderedideas.platform.Sound ) arr[i];
            if( s != null ){
                s.pause();
                s.release();
            }
        }
        // After this the dictionary is gone and addSound does nothing until init or loadSounds
        // creates a new one.
        sounds.table.clear();
        sounds=null;
    }
    /**
     * Reports false whenever music is disabled, even if the sound is loaded.
     */
    public static boolean isPlaying( Object eventId )
    {
        if( GameState.musicEnabled && sounds != null ){
            com.renderedideas.platform.Sound s = ( com.renderedideas.platform.Sound ) sounds.get( eventId );
            if( s != null )
                return s.isPlaying();
            return false;
        }
        return false;
    }

}
