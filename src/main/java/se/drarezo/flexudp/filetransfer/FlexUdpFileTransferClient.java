/*
 * Runs downloads of files identified by hash over a FlexUdpSocket. download registers a
 * FileTransfer, opens its temp file in the app's external cache directory, installs one shared
 * packet listener and reschedules this object with the scheduler. Each schedulerCallback run
 * either asks the peer for file info or reports the current chunk's block map for every live
 * transfer, and drops transfers that are dead, finished or failed to send. Incoming file info and
 * file block packets are routed to the matching transfer by hash.
 */
package se.drarezo.flexudp.filetransfer;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

import se.drarezo.flexudp.FlexUdpSocket;
import se.drarezo.flexudp.IFlexUdpSocketListener;
import se.drarezo.flexudp.base.PacketFormatter;
import se.drarezo.utils.scheduler.ISchedulerService;

public class FlexUdpFileTransferClient implements ISchedulerService.Callback {
    private final static String TAG = "FileTransfer";

    public enum FailureReason {
        Unknown,
        FileNotFound,
        NotConnected,
        Timeout
    }

    public interface Callback {
        void downloadCompleted(String hashString, File file);
        void unableToComplete(String hashString, FailureReason reason);
    }

    public FlexUdpFileTransferClient(FlexUdpSocket socket, ISchedulerService scheduler, FileTransferPacketSender packetSender, Application application) {
        this.socket = socket;
        this.scheduler = scheduler;
        this.packetSender = packetSender;
        this.application = application;
    }

    /**
     * Only one transfer per hash is allowed. The lookup and the add share the lock, so two
     * concurrent download calls for the same hash cannot both register.
     */
    private boolean registerTransfer(FileTransfer transfer) {
        synchronized (transfers) {
            if (findTransfer(transfer.getHash()) != null)
                return false; // Already transferring this file.

            transfers.add(transfer);
            return true;
        }
    }

    private void removeTransfer(FileTransfer transfer) {
        synchronized (transfers) {
            transfers.remove(transfer);
        }
        // abort runs outside the list lock; it closes and deletes the temp file, and no callback
        // is made.
        transfer.abort();
    }

    private FileTransfer findTransfer(byte[] hash) {
        synchronized (transfers) {
            for (FileTransfer transfer : transfers) {
                if (transfer.hashEquals(hash)) {
                    return transfer;
                }
            }
        }
        return null;
    }

    private void handleFileBlock(PacketFormatter packetFormatter) {
        // Block layout after the type byte: a 16-bit hash length, the hash bytes, a 32-bit chunk,
        // a 16-bit block number, a 16-bit data length, then the data.
        int hashLength = packetFormatter.readInt16();
        byte[] hash = packetFormatter.readByteArray(hashLength);
        int chunk = packetFormatter.readInt32();
        int blockNr = packetFormatter.readInt16();
        int dataLength = packetFormatter.readInt16();
        byte[] data = packetFormatter.readByteArray(dataLength);
        FileTransfer transfer = findTransfer(hash);
        if (transfer == null) {
            Log.w(TAG, "File block received, but no transfer was found that matches the hash.");
            return;
        }

        try {
            transfer.write(chunk, blockNr, data);
        } catch (Exception e) {
            Log.e(TAG, "Failed to write file block: " + e.getMessage());
            // Any failure drops the transfer and deletes its temp file; the download's callback is
            // not told.
            removeTransfer(transfer);
        }
    }

    private void handleFileInfo(PacketFormatter packetFormatter) {
        // Info layout: a 16-bit hash length, the hash bytes, then 32-bit file size, block size and
        // blocks per chunk.
        int hashLength = packetFormatter.readInt16();
        byte[] hash = packetFormatter.readByteArray(hashLength);
        int fileSize = packetFormatter.readInt32();
        int blockSize = packetFormatter.readInt32();
        int blocksPerChunk = packetFormatter.readInt32();
        Log.i(TAG, "File info received, fileSize: " + fileSize );

        FileTransfer transfer = findTransfer(hash);
        if (transfer == null) {
            Log.w(TAG, "File info received, but no transfer was found that matches the hash.");
            return;
        }

        try {
            // setFileInfo ignores repeats, so duplicate info packets after the first do nothing.
            transfer.setFileInfo(fileSize, blockSize, blocksPerChunk);
        } catch (Exception e) {
            Log.e(TAG, "Failed to set file info: " + e.getMessage());
            removeTransfer(transfer);
        }
    }

    /**
     * One listener serves all transfers; the method lock around the null check means concurrent
     * downloads add it only once.
     */
    private synchronized void registerListener() {
        if (listener != null) return; // Already have one.

        listener = new IFlexUdpSocketListener() {
            @Override
            public boolean recognizesPacket(DatagramPacket packet) {
                // A recognized packet starts with 0xff, 3, 0 and has at least four bytes; the
                // fourth byte is the packet type read in handlePacket.
                if (packet.getLength() < 4)
                    return false;

                byte[] data = packet.getData();
                if (data[0] != (byte)0xff)
                    return false;
                if (data[1] != (byte)3)
                    return false;
                if (data[2] != (byte)0)
                    return false;

                return true;
            }

            @Override
            public void handlePacket(DatagramPacket packet) {
                packet.getAddress();
                packet.getPort();
                byte[] data = packet.getData();

                PacketFormatter packetFormatter = new PacketFormatter(data, 0);
                packetFormatter.readInt24(); // Format & Magic
                byte packetType = packetFormatter.readByte();

                // Only types 0x01 (file info) and 0x03 (file block) are handled; others are
                // ignored.
                switch (packetType) {
                    case 0x01:
                        handleFileInfo(packetFormatter);
                        break;
                    case 0x03:
                        handleFileBlock(packetFormatter);
                        break;
                }
            }
        };

        socket.addListener(listener);
    }

    public void download(String hash, Callback callback) {
        Log.i(TAG, "Download " + hash);
        FileTransfer transfer = new FileTransfer(hash, callback);
        // For a duplicate hash the existing transfer keeps running. abort on the new object does
        // nothing because begin never ran on it, and the callback is not called.
        if (!registerTransfer(transfer)) {
            Log.i(TAG, "Aborted download of " + hash + " because it is already being downloaded.");
            transfer.abort();
            return;
        }

        try {
            // The hash string doubles as the file name, so the temp file is "<hash>.tmp".
            transfer.begin(application.getExternalCacheDir(), hash);
            Log.i(TAG, "Download of " + hash + " has been started." );
        } catch (FileNotFoundException e) {
            callback.unableToComplete(hash, FailureReason.FileNotFound);
            removeTransfer(transfer);
            return;
        }

        registerListener();
        // Unscheduling first keeps repeated downloads from piling up scheduled callbacks.
        scheduler.unschedule(this);
        scheduler.scheduleAsync(this, 100);
    }

    /*** ISchedulerService.Callback implementation ***/

    @Override
    public long schedulerCallback() {
        synchronized (transfers) {
            if (transfers.size() == 0)
                return 0; // No active transfers.

            for (FileTransfer transfer : transfers) {
                // Check if dead
                if (transfer.isDead()) {
                    transfer.abort();
                    finishedTransfers.add(transfer);
                    continue;
                }
                // Check if finished
                if (transfer.isFinished()) {
                    // Finished transfers are only dropped; their file was already renamed and
                    // reported.
                    finishedTransfers.add(transfer);
                    continue;
                }

                // Not dead or finished - continue download.
                try {
                    // Until file info arrives, the peer is asked for it on each run; after that,
                    // the current chunk's block status is sent.
                    if (transfer.hasFileInfo()) {
                        Log.i(TAG, "Sending status for " + transfer.getHashString() + " - chunk:" + transfer.getCurrentChunk() + " blocks:" + transfer.getBlockMap().toString());
                        packetSender.sendFileBlockStatus(transfer.getHash(), transfer.getCurrentChunk(), transfer.getBlockMap());
                    } else {
                        packetSender.sendFileInfoRequest(transfer.getHash());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    transfer.abort();
                    finishedTransfers.add(transfer);
                }
            }

            // Remove dead or finished transfers
            for (FileTransfer transfer : finishedTransfers) {
                transfers.remove(transfer);
            }
            finishedTransfers.clear();
        }

        return 500;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private final FlexUdpSocket socket;
    private IFlexUdpSocketListener listener;
    private final ISchedulerService scheduler;
    private final FileTransferPacketSender packetSender;
    private final Application application;
    private List<FileTransfer> transfers = new ArrayList<FileTransfer>();
    /**
     * Scratch list used only inside schedulerCallback while the transfers lock is held.
     */
    private List<FileTransfer> finishedTransfers = new ArrayList<FileTransfer>();
}
