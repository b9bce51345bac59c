/*
 * Receives one file, identified by a hex hash, into a temporary file and renames it to its final
 * name once every block has arrived. Callers must call begin to open the temp file, then
 * setFileInfo once the size and block layout are known; after that, write accepts blocks only for
 * the current chunk. A FileTransferBlockMap tracks which blocks of that chunk have arrived and is
 * replaced as each chunk completes. After the last chunk the callback receives the finished file.
 */
package se.drarezo.flexudp.filetransfer;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import se.drarezo.utils.StringsKt;

public class FileTransfer {
    public static final String TAG = "FileTransfer";

    public boolean hasFileInfo() {
        return fileInfoReceived;
    }

    public boolean isDead() {
        // Activity is stamped by begin and by every write call, whether or not the block was
        // accepted.
        return (SystemClock.elapsedRealtime() - lastActivityTime) > 10000;
    }

    public boolean isFinished() {
        return finished;
    }


    public FileTransferBlockMap getBlockMap() {
        return blockMap;
    }

    public byte[] getHash() {
        return hash;
    }

    public String getHashString() {
        return hashString;
    }

    public int getCurrentChunk() {
        return currentChunk;
    }

    public FileTransfer(String hashString, FlexUdpFileTransferClient.Callback callback) {
        this.hashString = hashString;
        this.callback = callback;
        // The raw bytes are what incoming packets are matched against in hashEquals; hashString is
        // used for file names and callbacks.
        this.hash = StringsKt.hexStringToBytes(hashString);
    }

    private void allocateBlockMap() {
        if (currentChunk == totalChunks - 1) {
            // There will be less blocks than full chunks in the last chunk. Set size accordingly.
            // Blocks remaining in last file chunk:
            long remainingSize = fileSize - ((long) currentChunk * blocksPerChunk * blockSize);
            // Rounds up. With fileSize 2500, blockSize 1000 and blocksPerChunk 2, chunk 1 leaves
            // 2500 - 2000 = 500 bytes, giving (500 + 999) / 1000 = 1 block.
            int blocksRemaining = (int) ((remainingSize + blockSize - 1) / blockSize);
            blockMap = new FileTransferBlockMap(blocksRemaining);
            Log.i(TAG, "Last chunk - remaining size: " + remainingSize + ", blocks in last chunk: " + blocksRemaining);
        } else {
            // Otherwise - use exactly one chunk's worth of blocks.
            blockMap = new FileTransferBlockMap(blocksPerChunk);
        }
    }

    /**
     * Releases the temp file handle and deletes the temp file; the target file is not touched, so
     * a completed download survives abort.
     */
    public synchronized void abort() {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (tempFile != null)
            tempFile.delete();
    }

    public synchronized void begin(File downloadDirectory, String filename) throws FileNotFoundException {
        // The download goes to "<filename>.tmp" and only gets the plain name on completion, so a
        // partial download never sits under the final name.
        tempFile = new File(downloadDirectory, filename + ".tmp");
        targetFile = new File(downloadDirectory, filename);
        // Mode "rw" creates the file if needed; failure to open throws FileNotFoundException,
        // which the client reports as FileNotFound.
        randomAccessFile = new RandomAccessFile(tempFile, "rw"); // create
        Log.i(TAG, "Opened temp file: " + tempFile);
        lastActivityTime = SystemClock.elapsedRealtime();
    }

    /**
     * Compares length, then each byte; otherHash must not be null.
     */
    public boolean hashEquals(byte[] otherHash) {
        if (hash.length != otherHash.length)
            return false;

        for (int i = 0; i < otherHash.length; i += 1) {
            if (otherHash[i] != hash[i])
                return false;
        }

        return true;
    }

    public synchronized void setFileInfo(int fileSize, int blockSize, int blocksPerChunk) throws IOException {
        // Only set file info once - if it's already received, don't reallocate everything.
        if (fileInfoReceived) return;

        if (fileSize < 0 || blockSize <= 0 || blocksPerChunk <= 0) {
            throw new IOException("Invalid file info - fileSize: " + fileSize + ", blockSize: " + blockSize + ", blocksPerChunk: " + blocksPerChunk);
        }

        this.blockSize = blockSize;
        this.blocksPerChunk = blocksPerChunk;
        this.fileSize = fileSize;
        // Both counts round up: 2500 bytes with blockSize 1000 gives 3 blocks, and 3 blocks with
        // blocksPerChunk 2 gives 2 chunks. The long casts stop the additions overflowing int.
        this.totalBlocks = (int) (((long) fileSize + blockSize - 1) / blockSize);
        this.totalChunks = (int) (((long) totalBlocks + blocksPerChunk - 1) / blocksPerChunk);
        currentChunk = 0;
        // Sizes the temp file up front so blocks can land at any offset in any order; begin must
        // have run first, because it opens randomAccessFile.
        randomAccessFile.setLength(fileSize);
        allocateBlockMap();
        fileInfoReceived = true;
        startTime = SystemClock.elapsedRealtime();
    }

    public synchronized void write(int chunk, int blockNr, byte[] data) throws IOException {
        // Blocks for another chunk, out-of-range block numbers, or blocks arriving before file
        // info are dropped silently.
        if (fileInfoReceived && chunk == currentChunk && blockNr >= 0 && blockNr < blockMap.getNumBlocks()) {
            // Example: chunk 1, block 0 with blocksPerChunk 2 and blockSize 1000 starts at (1 * 2
            // + 0) * 1000 = 2000.
            long writeOffset = ((long) chunk * blocksPerChunk + blockNr) * blockSize;
            randomAccessFile.seek(writeOffset);
            // Don't write past the end of the file.
            if ((writeOffset + blockSize) > fileSize) {
                // In the 2500-byte example, the block at offset 2000 writes only its first 500
                // bytes.
                int lengthRemaining = (int) (fileSize - writeOffset);
                randomAccessFile.write(data, 0, lengthRemaining);
            } else {
                // Full blocks write at most blockSize bytes, so longer payloads are cut off.
                randomAccessFile.write(data, 0, Math.min(data.length, blockSize));
            }

            // Setting a bit twice changes nothing, so a duplicate block does not count twice.
            blockMap.set(blockNr);
            // Check if download of current chunk has finished.
            if (blockMap.hasAllBlocks()) {
                Log.i(TAG, "Chunk: " + chunk + " is complete");
                // Check if the last chunk has been download - then close the file and rename temp file to appropriate name.
                if (currentChunk == totalChunks - 1) {
                    Log.i(TAG, "Download finished in " + (SystemClock.elapsedRealtime() - startTime) + " ms");
                    Log.i(TAG, "Last block offset: " + writeOffset);
                    Log.i(TAG, "Last block length: " + data.length);
                    randomAccessFile.close();
                    randomAccessFile = null;
                    // The rename result is not checked; finished is set and the callback fires
                    // either way.
                    tempFile.renameTo(targetFile);
                    Log.i(TAG, "Renamed temp file to target - " + targetFile);
                    Log.i(TAG, "Total size: " + fileSize + " actual file size: " + targetFile.length());

                    finished = true;

                    // Runs on the writing thread while this instance's lock is held.
                    callback.downloadCompleted(hashString, targetFile);
                } else {
                    // It's not the last chunk - use a full size block map for the next chunk.
                    currentChunk += 1;
                    allocateBlockMap();
                }
            }
        }

        lastActivityTime = SystemClock.elapsedRealtime();
    }

    private int totalChunks;
    private int totalBlocks;
    private int blocksPerChunk;
    /**
     * Index of the chunk being received; it advances only when that chunk's block map is full.
     */
    private int currentChunk;

    private boolean fileInfoReceived;
    private int blockSize;
    private int fileSize;

    private boolean finished;

    private RandomAccessFile randomAccessFile;
    private File targetFile;
    private File tempFile;

    private FileTransferBlockMap blockMap;

    private String hashString;
    private byte[] hash;

    private long startTime;
    private long lastActivityTime;

    private FlexUdpFileTransferClient.Callback callback;
}
