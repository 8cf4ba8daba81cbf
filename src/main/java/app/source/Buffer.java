/*
 * Holds a fixed-size byte array and a read/write position that starts at zero.
 */
package app.source;

public final class Buffer {

    public final int size;

    public final byte[] data;

    public int position;

    public Buffer(int size) {
        this.size = size;
        this.data = new byte[size];
        // 位置
        this.position = 0;
    }

}
