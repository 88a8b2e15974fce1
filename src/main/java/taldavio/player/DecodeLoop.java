/*
 * Background loop that reads decoded samples from the engine's decoder, passes them through
 * SoundTouch to change tempo, and writes whatever comes out to the audio device. It ends when the
 * decoder has no more data, sending SONGENDED, or when its thread is interrupted.
 */
package taldavio.player;

class DecodeLoop implements Runnable {

    final DecodingEngine engine;
    
    DecodeLoop(DecodingEngine engine) {
        this.engine = engine;
    }
    
    @Override
    public void run() {
        short[] buffer = new short[DecodingEngine.bufferSize];
        while(true) {
            int consumed = engine.decoder.readSamples(buffer, 0, buffer.length);
            // A read count of zero or less ends the song with a SONGENDED event for the engine's
            // current song.
            if(consumed <= 0) {
                engine.dispatch(new PlaybackEvent(PlaybackEventType.SONGENDED, engine.currentSong));
                return;
            }
            // Interruption, as release causes, is checked after each read, so a stopped song
            // writes no further audio.
            if(Thread.interrupted()) {
                return;
            }
            // Sample counts are divided by the decoder's channel count before SoundTouch and
            // multiplied back for output; with 2, 2048 shorts become 1024.
            engine.soundTouch.putSamples(buffer, 0, consumed / engine.decoder.getChannels());
            // Drains everything SoundTouch has ready, at most one buffer's worth of frames per
            // pass, before reading more input.
            while(true) {
                int produced = engine.soundTouch.receiveSamples(buffer, 0, buffer.length / engine.decoder.getChannels());
                if(produced <= 0) {
                    break;
                }
                engine.output.writeSamples(buffer, 0, produced * engine.decoder.getChannels());
            }
        }
    }
    
}
