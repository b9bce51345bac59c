/*
 * Records which blocks of one chunk have arrived as a bit set, with block n at bit n % 8 of byte n
 * / 8. FileTransfer sets bits as blocks are written and checks hasAllBlocks to move to the next
 * chunk.
 */
package se.drarezo.flexudp.filetransfer;

public class FileTransferBlockMap {
    public FileTransferBlockMap(int numBlocks) {
        // Rounds up to whole bytes: 10 blocks need 2 bytes.
        map = new byte[(numBlocks + 7) / 8];
        this.numBlocks = numBlocks;
    }

    public int countReceivedBlocks() {
        if (map.length == 0) {
            return 0;
        }

        int blocksReceived = 0;
        for (int i = 0; i < map.length; i += 1) {
            blocksReceived += countBits(map[i]);
        }

        return blocksReceived;
    }

    public boolean hasAllBlocks() {
        if (map.length == 0) {
            return true;
        }

        // Check all bytes up until the last byte
        for (int i = 0; i < map.length - 1; i += 1) {
            if ((byte) 0xff != map[i]) {
                return false;
            }
        }

        // For last byte, only check up until valid bits
        byte mask = (byte)(0xff << (numBlocks - ((map.length - 1) * 8)));
        int lastByte = mask | map[map.length - 1];
        if ((lastByte & 0xff) != 0xff) {
            return false;
        }

        return true;
    }

    public void set(int blockNr) {
        int byteIndex = blockNr / 8;
        int bitIndex = blockNr % 8;
        // There is no bounds check: a blockNr beyond the map throws
        // ArrayIndexOutOfBoundsException, so callers check against getNumBlocks.
        map[byteIndex] |= 1 << bitIndex;
    }

    private int countBits(byte value) {
        int count = 0;
        for (int i = 0; i < 8; i += 1) {
            if ((value & 1) != 0)
                count += 1;
            value >>= 1;
        }

        return count;
    }

    public byte[] getMap() {
        return map;
    }

    public int getNumBlocks() {
        return numBlocks;
    }

    @Override
    public String toString() {
        return "[" + countReceivedBlocks() + "/" + getNumBlocks() + "]";
    }

    private byte[] map;
    private int numBlocks;
}
