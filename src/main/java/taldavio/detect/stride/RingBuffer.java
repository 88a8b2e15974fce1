/*
 * Keeps the latest values in a fixed-size circular array, overwriting the oldest, and returns
 * copies under the same lock as push.
 */
package taldavio.detect.stride;

public class RingBuffer {
    private int size;
    private float[] buffer;
    private int position;

    public RingBuffer(int bufferSize) {
        this.size = bufferSize;
        buffer = new float[bufferSize];
        position = 0;
    }

    public synchronized void push(float value) {
        buffer[position++] = value;
        wrapIfFull();
    }

    public synchronized float[] snapshot() {
        float[] copy = new float[size];
        // With size 4 and position 1 the copy is buffer[1..3] then buffer[0], oldest first and
        // newest last.
        System.arraycopy(buffer, position, copy, 0, size - position);
        System.arraycopy(buffer, 0, copy, size - position, position);
        return copy;
    }

    private void wrapIfFull() {
        if (position >= size) {
            position = 0;
        }
    }

    public int getSize() {
        return size;
    }
}
