package taldavio.player;

import com.badlogic.gdx.audio.transform.SoundTouch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.io.Decoder;

import taldavio.audio.decoding.AudioDecoders;
import taldavio.library2.Song;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Engine that decodes the song itself, passes samples through SoundTouch and writes them to an
 * audio output on its own thread.
 */
public class DecodingEngine extends PlaybackEngine {

    public static int bufferSize = 16384;
    AudioDevice output;
    Decoder decoder;
    SoundTouch soundTouch;
    Thread decodeThread;
    float tempo;
    AtomicBoolean active;
    
    @Override
    public void play(Song song) {
        // The previous decode thread is joined and resources freed before new ones are made, so
        // two loops never share the output. Release ends the thread, so the song it still played
        // is reported as interrupted first.
        if(isPlaying()) {
            dispatch(new PlaybackEvent(PlaybackEventType.SONGINTERRUPTED, currentSong));
        }
        release();
        super.startSong(song);
        decoder = AudioDecoders.createDecoder(song);
        // Without a decoder the song is reported as ended
        if(decoder == null) {
            dispatch(new PlaybackEvent(PlaybackEventType.SONGENDED, currentSong));
            return;
        }
        try {
            // The second argument is true when the decoder reports one channel.
            output = Gdx.audio.newAudioDevice(decoder.getRate(), decoder.getChannels() == 1);
        }
        catch(IllegalArgumentException e1) {
            // The output could not be created for this format;
            // report the song as ended.
            dispatch(new PlaybackEvent(PlaybackEventType.SONGENDED, currentSong));
            return;
        }
        soundTouch = new SoundTouch();
        soundTouch.setChannels(decoder.getChannels());
        soundTouch.setSampleRate(decoder.getRate());
        // A new flag is made for every song.
        active = new AtomicBoolean(false);
        decodeThread = new Thread(new DecodeLoop(this));
        decodeThread.setDaemon(true);
        // Daemon so it does not keep the process alive; top priority to keep the output fed.
        decodeThread.setPriority(Thread.MAX_PRIORITY);
        decodeThread.start();
    }
    
    @Override
    public void seek(int offsetMillis) {
        // Seeking is not supported by this engine
    }
    
    @Override
    public void pause() {
        
    }
    
    @Override
    public void resume() {
    }
    
    @Override
    public void stop() {
        super.stop();
        release();
    }
    
    @Override
    public void release() {
        // Interrupt and then join, so the loop has exited before output and decoder are closed
        // beneath it.
        if(decodeThread != null) {
            decodeThread.interrupt();
            try {
                decodeThread.join();
                // Left set if join is interrupted; isPlaying then still reflects the thread.
                decodeThread = null;
            }   
            catch(InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        if(output != null) {
            output.dispose();
            output = null;
        }
        if(decoder != null) {
            decoder.dispose();
            decoder = null;
        }
    }
    
    public boolean isPlaying() {
        // Counts as playing while the decode thread is alive, including the time it runs after the
        // song ends.
        return decodeThread == null ? false: decodeThread.isAlive();
    }
    
    /**
     * The value is kept even with no SoundTouch, but a SoundTouch made later is not given it.
     */
    public void setTempo(float tempo) {
        this.tempo = tempo;
        if(soundTouch != null) {
            soundTouch.setTempo(tempo);
        }
    }
    
}
